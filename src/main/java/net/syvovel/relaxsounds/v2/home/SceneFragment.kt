/*
 * Opens one scene as the current mix. onCreate loads and plays it, and onCreateView draws the
 * title, picture, main volume and effect icons from mixer.currentSetup. The fragment is also a
 * SleepTimer listener, registered along with its views and removed with them, and it updates the
 * timer text on each change, tick and finish. Play/pause, the volume dialog and the timer dialog
 * act on the shared mixer, mix player and timer, then redraw only the parts they change.
 */
package net.syvovel.relaxsounds.v2.home

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ads.SimpleSeekBarListener
import app.ads.TimeFormat
import app.evvalia.ui.GongTimerButton
import app.evvalia.ui.SceneVolumeDialog
import app.evvalia.ui.TimerDurationDialogV2
import app.sounds.SoundScene
import net.syvovel.relaxsounds.modules.AppModules
import net.syvovel.relaxsounds.modules.SleepTimer
import net.syvovel.sleepsounds.R
import playback.PlaybackController
import ui.binding.ContentSoundBinding

/**
 * The v2 scene screen (argument "scene_id", the scene's ordinal): opening it makes the scene the
 * current mix and plays it. Play/pause, the scene volume, the effects (SceneVolumeDialog), the
 * sleep timer and the gong.
 */
class SceneFragment : Fragment(), SleepTimer.SleepTimerListener {
    private var binding: ContentSoundBinding? = null

    /**
     * Looked up on every access rather than stored.
     */
    private val mixer get() = AppModules.getInstance().mixerModule
    private val mixPlayer get() = AppModules.getInstance().mixPlayer
    private val timer get() = AppModules.getInstance().sleepTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen restored in a new process finds no current mix: the scene is loaded again.
        if (savedInstanceState == null || mixer.currentSetup == null) {
            // The argument is the scene's ordinal, which SoundScene.values() turns back into the
            // scene. A recreation that still has a mix leaves the mix and its playing state as
            // they were.
            mixer.setScene(SoundScene.values()[requireArguments().getInt("scene_id")])
            mixPlayer.play()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ContentSoundBinding.inflate(inflater, container, false)
        this.binding = binding
        // Relies on onCreate having set the setup, so currentSetup already holds this scene here.
        val setup = mixer.currentSetup
        binding.textTitle.setText(setup.scene.titleRes)
        binding.imageSound.setImageResource(setup.scene.backgroundRes)
        binding.seekbarVolume.progress = setup.mix.mainSound.volume
        binding.seekbarVolume.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only the user's drags change the volume, so setting progress from the mix above
                // does not write it back.
                if (fromUser) {
                    mixer.setSceneVolume(progress)
                }
            }
        })
        binding.buttonPlayPause.setOnClickListener {
            // The icon is redrawn from mixPlayer.isPlaying right after the toggle.
            if (mixPlayer.isPlaying) mixPlayer.pause() else mixPlayer.play()
            showPlaying()
        }
        // true opens the volumes dialog with its picker, false opens it without.
        binding.buttonAdd.setOnClickListener { showVolumes(true) }
        binding.buttonAdd2.setOnClickListener { showVolumes(false) }
        binding.buttonTimer.setOnClickListener { showTimerDialog() }
        GongTimerButton(requireActivity(), binding.buttonGong, null)
        binding.buttonClose.setOnClickListener { findNavController().popBackStack() }
        // Registered along with the views and removed in onDestroyView, so timer callbacks never
        // outlast the binding.
        timer.addListener(this)
        showPlaying()
        showSounds()
        showTimer()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timer.removeListener(this)
        binding = null
    }

    private fun showPlaying() {
        binding?.buttonPlayPause?.setImageResource(if (mixPlayer.isPlaying) R.drawable.ic_player_pause else R.drawable.ic_player_play)
    }

    /** The effects of the mix, by their icons. */
    private fun showSounds() {
        val container = binding?.containerSounds ?: return
        // The icons are rebuilt from scratch each time, so removed effects disappear. The dialog's
        // dismiss listener calls this again.
        container.removeAllViews()
        for (effect in mixer.currentSetup.mix.effects) {
            val icon = ImageView(requireContext())
            icon.setImageResource(effect.sound.iconNormal)
            container.addView(icon)
        }
    }

    /**
     * The dialog gets one place fewer than the player's limit, so a limit of 8 leaves 7 for
     * effects and a limit of 7 leaves 6.
     */
    private fun showVolumes(showPicker: Boolean) {
        val view = layoutInflater.inflate(R.layout.scene_volumes_dialog_v2, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.Theme_SleepSounds_AlertDialog_Scene)
            .setView(view)
            .setOnDismissListener { showSounds() }
            .show()
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The scene's main sound takes one of the player's places.
        SceneVolumeDialog(dialog, view, audioManager, mixPlayer.maxSounds - 1, showPicker)
    }

    private fun showTimerDialog() {
        TimerDurationDialogV2.show(requireContext(), object : TimerDurationDialogV2.TimerDurationV2Listener {
            override fun onDurationSelected(minutes: Int) {
                val start = { timer.start(minutes * 60) }
                // Minutes become seconds, so 10 minutes starts the timer at 600. Under
                // interception, PlaybackController gets the start action instead.
                if (PlaybackController.shouldIntercept()) PlaybackController.interceptTimerStart(start) else start()
            }

            override fun onCancel() {
                timer.cancel()
            }
        }, R.style.Theme_SleepSounds_AlertDialog_Scene)
    }

    private fun showTimer(remainingSeconds: Int = timer.remainingSeconds) {
        // A stopped timer shows empty text. Ticks pass in their own count instead of reading the
        // timer again.
        binding?.textTimer?.text = if (timer.isRunning) TimeFormat.formatDuration(remainingSeconds.toLong()) else ""
    }

    override fun onTimerChanged() = showTimer()

    override fun onTimerTick(remainingSeconds: Int) = showTimer(remainingSeconds)

    override fun onTimerFinished() {
        showTimer()
        // Also redraws the play/pause icon from the player's state once the timer ends.
        showPlaying()
    }
}
