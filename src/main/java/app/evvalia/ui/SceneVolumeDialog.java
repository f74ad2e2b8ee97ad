/*
 * Fills the scene volume dialog on top of VolumeControls. It shows a bar for the system music
 * volume, a bar for the scene's main sound, one box per effect in the current mix, and an add
 * button that opens a sound picker. Each volume or membership change is written to the mixer from
 * AppModules. The add button stays visible only while the mix holds fewer than maxBoxes effects,
 * and adding from the picker may wait on PlaybackController.
 */
package app.evvalia.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.ads.Analytics;
import app.ads.SimpleSeekBarListener;
import playback.PlaybackController;
import app.evvalia.SoundEffect;
import app.evvalia.SoundSetup;
import app.sounds.SoundItem;

import java.util.List;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.MixerModule;
import net.syvovel.sleepsounds.R;

public class SceneVolumeDialog extends VolumeControls {

    private final ViewGroup soundBoxes;
    private final View addButton;
    private final Context context;
    private final int maxBoxes;
    private final View volumeIcon;
    private final View volumeMutedIcon;
    private final SeekBar systemVolumeBar;
    private final View rootView;

    public SceneVolumeDialog(AlertDialog dialog, View view, AudioManager audioManager, int maxBoxes, boolean showPicker) {
        super(audioManager);
        this.maxBoxes = maxBoxes;

        this.rootView = view;
        this.context = dialog.getContext();

        this.soundBoxes = view.findViewById(R.id.sound_boxes);
        this.addButton = view.findViewById(R.id.add_new_sound_box);
        this.volumeIcon = view.findViewById(R.id.ic_volume);
        this.volumeMutedIcon = view.findViewById(R.id.ic_volume_muted);
        this.systemVolumeBar = view.findViewById(R.id.system_volume_bar);

        setupKeyListener(dialog);
        setupSystemVolumeBar();
        bindAddButton();

        // Without a current setup, mix and effects list, none of these are set up: the scene bar,
        // the sound boxes and the add button's visibility. In that case showPicker is ignored.
        SoundSetup currentSetup = getMixer().getCurrentSetup();
        if (currentSetup != null && currentSetup.getMix() != null && currentSetup.getMix().getEffects() != null) {
            addSceneSounds(currentSetup.getMix().getEffects());
            setupScene(currentSetup);
            setupKeyListener(dialog);

            if (showPicker) {
                showSoundPicker();
            }
        }
    }

    private void setupScene(SoundSetup currentSetup) {
        ImageView ivSceneCircle = rootView.findViewById(R.id.ic_scene_circle);
        ivSceneCircle.setImageResource(currentSetup.getScene().getCircleRes());

        SeekBar sceneVolumeBar = rootView.findViewById(R.id.scene_volume_bar);
        // The listener goes on before setProgress, and the fromUser check keeps that programmatic
        // progress from being written back to the mixer.
        sceneVolumeBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    getMixer().setSceneVolume(progress);
                }
            }
        });
        sceneVolumeBar.setProgress(currentSetup.getMix().getMainSound().getVolume());
    }

    /**
     * Each box is inserted at the front of soundBoxes, so the last effect in the list ends up on
     * top.
     */
    private void addSceneSounds(List<SoundEffect> sounds) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (SoundEffect sf : sounds) {
            addSoundBox(sf, inflater, soundBoxes, R.layout.sound_volume_item_v2);
        }
        updateAddButton();
    }



    private void onAddClicked(View view) {
        showSoundPicker();
        Analytics.logEvent("add_effect_from_dialog_clicked");
    }

    private void pickSound(AlertDialog dialog, SoundItem sound) {
        PlaybackController playbackController = PlaybackController.INSTANCE;
        // While the controller is active, the mix player is paused and adding waits for the
        // runBeforeSoundAdded callback. Otherwise the sound is added at once. In both cases the
        // picker closes only after the sound is added.
        if (playbackController.isActive()) {
            AppModules.getInstance().getMixPlayer().pause();

            playbackController.runBeforeSoundAdded(() -> {
                addAndDismiss(dialog, sound); return null;
            });
        } else {
            addAndDismiss(dialog, sound);
        }
    }

    /**
     * The mixer gets the new effect before the box and the button are updated, so updateAddButton
     * already counts it.
     */
    private void addSound(SoundItem sound) {
        SoundEffect sf = new SoundEffect(sound, 50);
        getMixer().addEffect(sf);
        addSoundBox(sf, LayoutInflater.from(context), soundBoxes, R.layout.sound_volume_item_v2);
        updateAddButton();
    }

    private void showSoundPicker() {
        View soundListDialogView = LayoutInflater.from(context).inflate(R.layout.sounds_picker_dialog_v2, null);
        AlertDialog dlg = new AlertDialog.Builder(context, R.style.Theme_SleepSounds_AlertDialog_Scene)
                .setView(soundListDialogView)
                .show();

        // The callback is handed the picker dialog dlg, so addAndDismiss closes the picker and
        // leaves the volume dialog open.
        new SoundGroupsDialogController(dlg, soundListDialogView, sound -> {
            pickSound(dlg, sound);
        });
    }

    private void addAndDismiss(AlertDialog dialog, SoundItem sound) {
        addSound(sound);
        dialog.dismiss();
    }

    @Override
    protected void onSoundVolumeChanged(SoundEffect sf, int progress) {
        sf.setVolume(progress);
        getMixer().updateEffect(sf);
    }

    @Override
    protected void onSoundRemoved(SoundEffect sf) {
        // The mixer is updated first so that updateAddButton and isOneBoxLeft see the reduced
        // count.
        getMixer().removeSound(sf.getSound());
        updateAddButton();
    }

    private void updateAddButton() {
        // Example with maxBoxes 5: four effects keep the button visible, and a fifth hides it.
        addButton.setVisibility(getSoundCount() < maxBoxes ? View.VISIBLE : View.GONE);
    }

    private int getSoundCount() {
        // Needs a current setup with a mix and an effects list. A null link anywhere in that chain
        // throws NullPointerException.
        return getMixer().getCurrentSetup().getMix().getEffects().size();
    }

    private MixerModule getMixer() {
        return AppModules.getInstance().getMixerModule();
    }

    private void bindAddButton() {
        addButton.setOnClickListener(this::onAddClicked);
    }

    @Override
    protected View getMutedIcon() {
        return volumeMutedIcon;
    }

    @Override
    protected View getVolumeIcon() {
        return volumeIcon;
    }

    @Override
    protected SeekBar getVolumeBar() {
        return systemVolumeBar;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.sound_volume_item_v2;
    }

    @Override
    protected boolean isOneBoxLeft() {
        // Runs after onSoundRemoved, so it sees the reduced count. Example with maxBoxes 5:
        // removing one of five leaves four, this returns true, and the box is removed without the
        // fade-out.
        return getSoundCount() == maxBoxes - 1;
    }
}
