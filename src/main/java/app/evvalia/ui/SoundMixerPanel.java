/*
 * Builds the sound mixer panel inside a popup dialog. It lists each effect of the mixer's current
 * setup as a volume box, binds the scene image and scene volume bar, and shows an add button only
 * while the effect count is below maxSounds. Adding a sound goes through a picker dialog: the new
 * effect is written to the mixer first, then its box is inflated. If playback is busy, the mix
 * player is paused and the add waits until the controller is idle. The mixer module holds the
 * effect list, so every count check reads it live rather than counting views.
 */
package app.evvalia.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sounds.SoundItem;

import dialogs.PopupDialog;

import java.util.List;

import app.evvalia.SoundEffect;

import app.evvalia.SoundSetup;

import app.ads.Analytics;

import app.ads.SimpleSeekBarListener;

import playback.PlaybackController;

import kotlin.Unit;

import net.syvovel.relaxsounds.modules.AppModules;

import net.syvovel.relaxsounds.modules.MixerModule;

import net.syvovel.sleepsounds.R;

import app.ads.FontHelper;

public class SoundMixerPanel extends VolumeControls {

	private Context context;
	private View rootView;
	private final int maxSounds;

	private ViewGroup soundContainer;
	private View addButton;
	private View volumeIcon;
	private View volumeMutedIcon;
	private SeekBar volumeBar;

	public SoundMixerPanel(PopupDialog dialog, AudioManager audioManager, int maxSounds, boolean showSoundPicker) {
		super(audioManager);

		this.maxSounds = maxSounds;
		this.rootView = dialog.getCustomView();
		this.context = dialog.getContext();
		this.soundContainer = rootView.findViewById(R.id.sound_boxes);
		this.addButton = rootView.findViewById(R.id.add_new_sound_box);
		this.volumeIcon = rootView.findViewById(R.id.ic_volume);
		this.volumeMutedIcon = rootView.findViewById(R.id.ic_volume_muted);
		this.volumeBar = rootView.findViewById(R.id.system_volume_bar);

		setupKeyListener(dialog);
		setupSystemVolumeBar();
		bindAddButton();

		// The setup is read once here, so the boxes show the mix as it is when the panel is built.
		SoundSetup setup = getMixer().getCurrentSetup();
		populateSounds(setup.getMix().getEffects());
		bindScene(setup);
		setupKeyListener(dialog);
		styleLabels();

		// Opens the picker straight away, on top of the panel.
		if (showSoundPicker) {
			showSoundPicker();
		}
	}

	private void bindScene(SoundSetup setup) {
		ImageView image = rootView.findViewById(R.id.ic_scene_circle);
		image.setImageResource(setup.getScene().getCircleRes());

		SeekBar sceneVolumeBar = rootView.findViewById(R.id.scene_volume_bar);
		sceneVolumeBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
				if (byUser) {
					getMixer().setSceneVolume(progress);
				}
			}
		});
		// The listener is attached first, and the bar then starts at the main sound's volume.
		sceneVolumeBar.setProgress(setup.getMix().getMainSound().getVolume());
	}

	private void populateSounds(List<SoundEffect> sounds) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		for (SoundEffect sound : sounds) {
			addSoundBoxWithLayout(sound, layoutInflater, soundContainer);
		}
		// Visibility is checked once, after all boxes exist, instead of once per box.
		updateAddButton();
	}

	private void addSound(SoundItem sound) {
		// A newly picked sound always starts at volume 50.
		SoundEffect effect = new SoundEffect(sound, 50);
		// The mixer is updated before updateAddButton runs, so the new effect is counted. With
		// maxSounds 3 and 2 effects, adding one gives 3 and the button becomes GONE.
		getMixer().addEffect(effect);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		addSoundBoxWithLayout(effect, layoutInflater, soundContainer);

		updateAddButton();
	}

	private void showSoundPicker() {
		final PopupDialog dialog = new PopupDialog.Builder(context).customView(R.layout.sounds_picker_dialog, true).show();

		new SoundGroupsController(dialog, new SoundGroupsController.SoundSelectListener() {
			@Override
			public void onSoundSelected(SoundItem sound) {
				// While playback is busy, the player is paused first.
				if(PlaybackController.INSTANCE.isBusy()) {
					AppModules.getInstance().getMixPlayer().pause();
					// The sound is added once the controller is idle again.
					PlaybackController.INSTANCE.doWhenIdle(()->addSoundAndDismissLater(dialog, sound));
				}
				else
					addSoundAndDismiss(dialog, sound);
			}

			private Unit addSoundAndDismissLater(PopupDialog dialog, SoundItem sound) {
				addSoundAndDismiss(dialog, sound);
				return null;
			}
		});
	}

	private void addSoundAndDismiss(PopupDialog dialog, SoundItem sound) {
		addSound(sound);
		dialog.dismiss();
	}

	private void styleLabels() {
		TextView masterLabel = rootView.findViewById(R.id.system_volume_label);
		FontHelper.applyBoldFontIfEnabled(masterLabel);

		TextView addNewEffectLabel = rootView.findViewById(R.id.text_add_new_sound);
		FontHelper.applyBoldFontIfEnabled(addNewEffectLabel);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.sound_volume_item;
	}

	@Override
	protected void onSoundVolumeChanged(SoundEffect item, int progress) {
		// The effect object is changed first, then pushed to the mixer so the mix picks up the new
		// volume.
		item.setVolume(progress);
		getMixer().updateEffect(item);
	}

	@Override
	protected void onSoundRemoved(SoundEffect sound) {
		// Removal goes by the underlying sound item, and the add button can reappear because the
		// count dropped.
		getMixer().removeSound(sound.getSound());
		updateAddButton();
	}

	@Override
	protected boolean isOneBoxLeft() {
		// With maxSounds 3, this returns true only when exactly 2 effects remain.
		return soundCount() == (maxSounds - 1);
	}

	private void updateAddButton() {
		addButton.setVisibility(soundCount() < maxSounds ? View.VISIBLE : View.GONE);
	}
	
	private int soundCount() {
		// This is read from the mixer on every call, so it always matches the latest add or
		// remove.
		return getMixer().getCurrentSetup().getMix().getEffects().size();
	}

	private MixerModule getMixer() {
		return AppModules.getInstance().getMixerModule();
	}

	private void bindAddButton() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSoundPicker();
				Analytics.logEvent("add_effect_from_dialog_clicked");
			}
		});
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

}
