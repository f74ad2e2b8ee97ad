/*
 * Builds a sound picker inside an AlertDialog's view. Every SoundCategory gets a v2 header,
 * followed by rows of up to four trays holding the sounds the mixer does not yet contain. Each
 * icon's tag holds its SoundItem, and every icon calls onSoundClicked. That method opens the
 * paywall through the single SoundPlayer field for locked sounds, or passes unlocked ones to the
 * listener. The close button dismisses the dialog, and the grid is built once in the constructor.
 */
package app.evvalia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.sounds.SoundCategory;
import app.sounds.SoundItem;
import app.evvalia.SoundVolume;

import java.util.ArrayList;
import java.util.List;

import playback.PlaybackController;
import player.SoundPlayer;
import audio.AudioChannel;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.MixerModule;
import net.syvovel.sleepsounds.R;

public class SoundGroupsDialogController {
    public interface SoundSelectListener {
        void onSoundSelected(SoundItem sound);
    }

    private final AlertDialog dialog;
    private final ViewGroup root;
    private final LinearLayout soundBoxes;

    private final Context context;
    private final SoundSelectListener listener;

    /**
     * One player, reused for every paywall request made from this dialog.
     */
    private final SoundPlayer paywall = new SoundPlayer();

    public SoundGroupsDialogController(AlertDialog dialog, View root, SoundSelectListener listener) {
        this.dialog = dialog;
        this.root = (ViewGroup) root;
        this.soundBoxes = this.root.findViewById(R.id.sound_boxes_root);
        this.context = dialog.getContext();
        this.listener = listener;


        setupCloseButton();
        addGroups();
    }

    /**
     * An item is kept unless some mixer SoundVolume's sound equals its effect; item order follows
     * the category.
     */
    private List<SoundItem> getSoundsNotAdded(SoundCategory category) {
        List<SoundVolume> selectedSounds = getSoundModule().getSoundVolumes();
        List<SoundItem> sounds = new ArrayList<>();
        for(SoundItem sound : category.getItems()) {
            boolean notAdded = true;
            for(SoundVolume sv : selectedSounds)  {
                if(sv.getSound().equals(sound.getEffect())) {
                    notAdded = false;
                    break;
                }
            }

            if(notAdded) {
                sounds.add(sound);
            }
        }

        return sounds;
    }

    /**
     * No category is skipped here, so every value of SoundCategory gets a header.
     */
    private void addGroups() {
        for(SoundCategory grp : SoundCategory.values()) {
            addGroup(grp);
        }
    }

    private void addGroup(SoundCategory category) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.sounds_group_header_v2, soundBoxes, false);
        TextView textView = row.findViewById(R.id.text_group_header);
        textView.setText(category.getTitleRes());
        soundBoxes.addView(row);

        // Starting at 4 makes the first sound open a fresh row. Column then runs 0 to 3 and wraps,
        // e.g. the fifth sound starts a second row in the first tray.
        int column = 4;
        for(SoundItem sound : getSoundsNotAdded(category)) {
            if(column == 4) {
                row = (ViewGroup) inflater.inflate(R.layout.sound_effects_row_v2, soundBoxes, false);
                soundBoxes.addView(row);
                column = 0;
            }

            int trayId;

            // Each tray is a sub-layout with the same inner ids (icon, icon_overlay, lock), so
            // only the tray id changes with the column.
            switch (column) {
                case 0:
                    trayId = R.id.first;
                    break;
                case 1:
                    trayId = R.id.second;
                    break;
                case 2:
                    trayId = R.id.third;
                    break;
                case 3:
                    trayId = R.id.fourth;
                    break;
                default:
                    trayId = 0;
                    break;
            }

            View tray = row.findViewById(trayId);
            // If the tray is not found, the sound is left out and column does not advance, so the
            // next sound tries the same slot.
            if(tray == null) {
                continue;
            }


            ImageView iconView = tray.findViewById(R.id.icon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(sound.getIconGray());
            iconView.setTag(sound);
            iconView.setOnClickListener(clicked -> onSoundClicked(clicked));


            if(sound.hasOverlay()) {
                ImageView overlayView = tray.findViewById(R.id.icon_overlay);
                overlayView.setImageResource(sound.getIconOverlayDark());
                overlayView.setVisibility(View.VISIBLE);
            }

            // The lock view is only ever turned on here; the row layout decides its initial state.
            if(isLocked(sound)) {
                ImageView lockView = tray.findViewById(R.id.lock);
                lockView.setVisibility(View.VISIBLE);
            }


            column++;
        }
    }

    private void onSoundClicked(View clicked) {
        SoundItem sound = (SoundItem) clicked.getTag();
        // The lock is checked at tap time, so premium status at that moment decides the outcome.
        if(isLocked(sound)) {
            paywall.openPaywall(context, AudioChannel.SOUNDS, false);
        } else {
            listener.onSoundSelected(sound);
        }
    }

    private MixerModule getSoundModule() {
        return AppModules.getInstance().getMixerModule();
    }


    private void setupCloseButton() {
        root.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        dialog.dismiss();
    }

    private boolean isLocked(SoundItem sound) {
        return sound.isFlagged() && !PlaybackController.INSTANCE.isPremium();
    }
}
