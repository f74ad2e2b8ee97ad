/*
 * Binds a PopupDialog volume section: the system volume bar and its icons come from the fragment's
 * custom view, and the section adds one box per sound selected in the CustomMixManager. It also
 * sets a light font on two labels and shows the no-sound notice while the selection is empty.
 * Volume changes and removals from a box are written to the mix manager, and removals re-check the
 * notice. Boxes are added whatever the user's premium status.
 */
package app.evvalia.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.ads.FontHelper;
import app.evvalia.PlayingSound;
import app.evvalia.SoundEffect;

import dialogs.PopupDialog;

import java.util.List;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.modules.CustomMixManager;
import net.syvovel.sleepsounds.R;

public class SystemVolumeSection extends VolumeControls {
    private Context context;
    private View rootView;
    private ViewGroup soundBoxes;
    private View noSoundBox;
    private View volumeMutedIcon;
    private View volumeIcon;
    private SeekBar volumeBar;

    /**
     * The fragment's custom view must already exist, since every view is looked up from it right
     * away.
     */
    public SystemVolumeSection(PopupDialog fragment, AudioManager audioManager) {
        super(audioManager);
        rootView = fragment.getCustomView();
        context = fragment.getContext();
        soundBoxes = rootView.findViewById(R.id.sound_boxes);
        noSoundBox = rootView.findViewById(R.id.no_sound_selected_box);
        volumeIcon = rootView.findViewById(R.id.ic_volume);
        volumeMutedIcon = rootView.findViewById(R.id.ic_volume_muted);
        volumeBar = rootView.findViewById(R.id.system_volume_bar);

        setupKeyListener(fragment);
        setupSystemVolumeBar();

        List<PlayingSound> playingSounds = getSoundModule().getSelectedSounds();
        addSoundBoxes(playingSounds);
        setupKeyListener(fragment);
        setupLabels();
    }

    private void setupLabels() {
        FontHelper.applyLightFont(rootView.findViewById(R.id.system_volume_label));
        FontHelper.applyLightFont(rootView.findViewById(R.id.text_add_new_sound));
    }

    /**
     * The notice is set from the manager's count after all boxes are added, so an empty selection
     * shows it at once.
     */
    private void addSoundBoxes(List<PlayingSound> playingSounds) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for(PlayingSound sound : playingSounds) {
            addSoundBoxWithLayout(sound.toSoundEffect(), inflater, soundBoxes);
        }

        updateEmptyState();
    }

    @Override
    protected void onSoundVolumeChanged(SoundEffect sound, int volume) {
        sound.setVolume(volume);
        getSoundModule().setSoundVolume(sound.getSound(), sound.getVolume());
    }

    @Override
    protected void onSoundRemoved(SoundEffect sound) {
        // The sound is removed before the notice check, so removing the last one reads 0 and shows
        // the notice.
        getSoundModule().removeSound(sound.getSound());
        updateEmptyState();
    }

    private CustomMixManager getSoundModule() {
        return AppModules.getInstance().getCustomMixManager();
    }

    private int getActiveSoundCount() {
        return getSoundModule().getSelectedCount();
    }

    /**
     * The count comes from the manager, not from the boxes on screen.
     */
    private void updateEmptyState() {
        noSoundBox.setVisibility(getActiveSoundCount() == 0 ? View.VISIBLE : View.GONE);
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
        return R.layout.sound_volume_item;
    }

    @Override
    protected boolean isOneBoxLeft() {
        return getActiveSoundCount() == 0;
    }

}
