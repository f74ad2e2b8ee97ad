/*
 * Fills a PopupDialog's custom view with sound pickers. For each category except ASMR and
 * LULLABIES it adds a header row, then rows of up to four icons for the sounds the mixer does not
 * already hold. Each icon carries its SoundItem as its view tag, so the click handler reads it
 * back and either opens the paywall for a locked sound or hands the sound to the listener. The
 * close button dismisses the fragment. The whole grid is built once, inside the constructor.
 */
package app.evvalia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.FontHelper;
import app.sounds.SoundCategory;
import app.sounds.SoundItem;
import app.evvalia.SoundVolume;

import dialogs.PopupDialog;

import java.util.ArrayList;
import java.util.List;

import playback.PlaybackController;
import player.SoundPlayer;
import audio.AudioChannel;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.MixerModule;
import net.syvovel.sleepsounds.R;

/**
 * Dialog that lists sound categories as grids of four per row, leaving out sounds already
 * in the mixer. Tapping an unlocked icon passes its SoundItem to the listener.
 */
public class SoundGroupsController {
    public interface SoundSelectListener {
        void onSoundSelected(SoundItem sound);
    }

    private PopupDialog fragment;
    private ViewGroup root;
    private LinearLayout soundBoxes;

    private Context context;
    private SoundSelectListener listener;

    /**
     * The fragment's custom view must already exist, because the root and its sound_boxes_root
     * container are looked up right away and the grid is built here.
     */
    public SoundGroupsController(PopupDialog fragment, SoundSelectListener listener) {
        this.fragment = fragment;
        this.root = (ViewGroup) fragment.getCustomView();
        this.soundBoxes = root.findViewById(R.id.sound_boxes_root);
        this.context = fragment.getContext();
        this.listener = listener;


        setupCloseButton();
        setupCloseLabel();
        addGroups();
    }

    /**
     * A category item counts as added when any mixer SoundVolume's sound equals the item's effect;
     * category order is kept. The cost is items times selections, e.g. 12 items and 3 selected
     * sounds make at most 36 comparisons.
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

    private void addGroups() {
        for(SoundCategory grp : SoundCategory.values()) {
            // Both categories are skipped entirely, header included.
            if(grp == SoundCategory.ASMR || grp == SoundCategory.LULLABIES) {
                continue;
            }

            addGroup(grp);
        }
    }

    private void addGroup(SoundCategory category) {
        // One variable is reused: it first holds the header, then each four-icon row in turn.
        ViewGroup row = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        row = (ViewGroup) inflater.inflate(R.layout.sounds_group_header, soundBoxes, false);
        TextView header = row.findViewById(R.id.text_group_header);
        header.setText(category.getTitleRes());
        FontHelper.applyLightFont(header);
        soundBoxes.addView(row);

        // Starting at 4 forces a new row before the first icon. A category with no remaining
        // sounds gets only its header.
        int column = 4;
        for(SoundItem sound : getSoundsNotAdded(category)) {
            if(column == 4) {
                row = (ViewGroup) inflater.inflate(R.layout.sound_effects_row, soundBoxes, false);
                soundBoxes.addView(row);
                column = 0;
            }

            int icon;
            int overlay;
            int lock;

            // Each column maps to fixed ids in the row layout. For example, the sixth sound lands
            // in a second row at column 1 and uses icon_second, icon_overlay_second and
            // lock_second. Unused slots in the last row keep the layout's own visibility, since
            // only filled slots are made visible.
            switch (column) {
                case 0:
                    icon = R.id.icon_first;
                    overlay = R.id.icon_overlay_first;
                    lock = R.id.lock_first;
                    break;
                case 1:
                    icon = R.id.icon_second;
                    overlay = R.id.icon_overlay_second;
                    lock = R.id.lock_second;
                    break;
                case 2:
                    icon = R.id.icon_third;
                    overlay = R.id.icon_overlay_third;
                    lock = R.id.lock_third;
                    break;
                default:
                    icon = R.id.icon_fourth;
                    overlay = R.id.icon_overlay_fourth;
                    lock = R.id.lock_fourth;
                    break;
            }

            ImageView item = row.findViewById(icon);
            item.setVisibility(View.VISIBLE);
            item.setImageResource(sound.getIconGray());
            item.setTag(sound);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundItem tag = (SoundItem) v.getTag();
                    // The lock is checked again at tap time, so a user who became premium after
                    // the grid was built gets the sound, not the paywall.
                    if(isLocked(tag)) {
                        new SoundPlayer().openPaywall(v.getContext(), AudioChannel.SOUNDS, false);
                    } else {
                        listener.onSoundSelected(tag);
                    }
                }
            });

            if(sound.hasOverlay()) {
                ImageView overlayView = row.findViewById(overlay);
                overlayView.setImageResource(sound.getIconOverlayDark());
                overlayView.setVisibility(View.VISIBLE);
            }

            ImageView lockView = row.findViewById(lock);
            // Unlike the overlay, the lock view is set both ways, so it is hidden explicitly for
            // unlocked sounds.
            lockView.setVisibility(isLocked(sound) ? View.VISIBLE : View.GONE);


            column++;
        }
    }

    private MixerModule getSoundModule() {
        return AppModules.getInstance().getMixerModule();
    }


    private void setupCloseButton() {
        root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });
    }

    private void setupCloseLabel() {
        FontHelper.applyLightFont(root.findViewById(R.id.text_close));
    }

    /**
     * A sound is locked only when it is flagged and the playback controller reports no premium
     * access.
     */
    private boolean isLocked(SoundItem sound) {
        return sound.isFlagged() && !PlaybackController.INSTANCE.isPremium();
    }
}
