/*
 * Supplies the VolumeControls base class with the views of an AlertDialog volume section: the
 * system volume bar, its normal and muted icons, and a container for per-sound boxes. Non-premium
 * users get one box per sound selected in the CustomMixManager. Premium users get no boxes, and
 * the no-sound notice stays hidden for them. Volume changes and removals coming from a box go
 * straight to the mix manager, and each removal refreshes the notice.
 */
package app.evvalia.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.evvalia.PlayingSound;
import app.evvalia.SoundEffect;

import java.util.List;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.CustomMixManager;
import net.syvovel.sleepsounds.R;

public class SystemVolumeDialogSection extends VolumeControls {
    private final Context context;
    private final View rootView;
    private final ViewGroup soundBoxes;
    private final View noSoundBox;
    private final View volumeMutedIcon;
    private final View volumeIcon;
    private final SeekBar volumeBar;

    public SystemVolumeDialogSection(AlertDialog dialog, View root, AudioManager audioManager) {
        super(audioManager);
        rootView = root;
        context = dialog.getContext();
        soundBoxes = rootView.findViewById(R.id.sound_boxes);
        noSoundBox = rootView.findViewById(R.id.no_sound_selected_box);
        volumeIcon = rootView.findViewById(R.id.ic_volume);
        volumeMutedIcon = rootView.findViewById(R.id.ic_volume_muted);
        volumeBar = rootView.findViewById(R.id.system_volume_bar);

        setupKeyListener(dialog);
        setupSystemVolumeBar();

        // Premium users skip the sound boxes altogether, and updateEmptyState then hides the
        // notice whatever the count.
        boolean premium = AppModules.getInstance().getUserState().isPremium();
        if(!premium) {
            List<PlayingSound> playingSounds = getSoundModule().getSelectedSounds();
            addSoundBoxes(playingSounds);
        } else {
            updateEmptyState();
        }

        setupKeyListener(dialog);
    }

    private void addSoundBoxes(List<PlayingSound> playingSounds) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for(PlayingSound sound : playingSounds) {
            addSoundBoxWithLayout(sound.toSoundEffect(), inflater, soundBoxes);
        }

        updateEmptyState();
    }

    private void updateEmptyState() {
        boolean premium = AppModules.getInstance().getUserState().isPremium();
        if(premium) {
            noSoundBox.setVisibility(View.GONE);
        } else {
            noSoundBox.setVisibility(getActiveSoundCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onSoundVolumeChanged(SoundEffect sound, int volume) {
        sound.setVolume(volume);
        getSoundModule().setSoundVolume(sound.getSound(), sound.getVolume());
    }

    @Override
    protected void onSoundRemoved(SoundEffect sound) {
        // The sound is removed from the manager before the notice check, so removing the last
        // sound reads a count of 0 and shows the notice for non-premium users.
        getSoundModule().removeSound(sound.getSound());
        updateEmptyState();
    }

    private CustomMixManager getSoundModule() {
        return AppModules.getInstance().getCustomMixManager();
    }

    private int getActiveSoundCount() {
        return getSoundModule().getSelectedCount();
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
        return volumeBar;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.sound_volume_item_v2;
    }

    @Override
    protected boolean isOneBoxLeft() {
        return getActiveSoundCount() == 0;
    }

}
