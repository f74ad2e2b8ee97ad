/*
 * A custom FrameLayout bar with play/pause, timer and volume buttons plus labels for the
 * selected-sound count and the remaining timer time. After inflation it looks up its child views,
 * wires button clicks to the owner's callback properties, and reads the shared soundModule,
 * customSoundsModule and timerModule objects to set the icon and labels. Play/pause also
 * coordinates with PlaybackController and PauseFlow. Owners call refreshState, showTimerRemaining
 * and the hide/show helpers to keep the display current.
 */
package net.syvovel.relaxsounds.v2.custom.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.ads.customSoundsModule
import app.ads.soundModule
import app.ads.timerModule
import app.ads.PauseFlow
import app.ads.TimeFormat

import playback.PlaybackController

import net.syvovel.sleepsounds.R

/**
 * Player view: Play action plus display of sounds
 * which are playing now and timer.
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These stay null until onFinishInflate, and stay null if the layout lacks the id; every use
     * goes through ?., so a missing view is skipped.
     */
    private var playPauseButton: ImageButton? = null
    private var timerButton: ImageButton? = null
    private var volumeButton: ImageButton? = null
    private var soundsPlayingText: TextView? = null
    private var timerText: TextView? = null

    /**
     * Set by the owner; a click with no callback assigned does nothing beyond the icon update.
     */
    var onPlayClicked: (() -> Unit)? = null
    var onPauseClicked: (() -> Unit)? = null
    var onTimerClicked: (() -> Unit)? = null
    var onVolumeClicked: (() -> Unit)? = null

    /**
     * The lookups must come first, because bindClickListeners and refreshState read these fields.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        playPauseButton = findViewById(R.id.buttonPlayPause)
        timerButton = findViewById(R.id.buttonTimer)
        volumeButton = findViewById(R.id.buttonVolume)
        soundsPlayingText = findViewById(R.id.textSoundsPlaying)
        timerText = findViewById(R.id.textTimer)
        bindClickListeners()
        refreshState()
    }

    private fun bindClickListeners() {
        playPauseButton?.setOnClickListener {
            // The branch follows soundModule.isPlaying, while updatePlayPauseIcon reads
            // customSoundsModule.isPlaying.
            if (soundModule.isPlaying()) {
                // Sound module is playing - pause it
                onPauseClicked?.invoke()
                updatePlayPauseIcon()
                // PauseFlow runs only when the hosting context is a FragmentActivity; otherwise
                // only the pause callback and icon update happen.
                val activity = context as? FragmentActivity
                activity?.let {
                    PauseFlow.runPauseSoundFlow(it, {
                        if (PlaybackController.isActive()) {
                            PlaybackController.runAfterPause {}
                        }
                    })
                }
            } else if (PlaybackController.isActive()) {
                // Let the playback controller run first, then start the sounds
                PlaybackController.runBeforePlay {
                    // Play and the icon update run only inside the block handed to runBeforePlay.
                    onPlayClicked?.invoke()
                    updatePlayPauseIcon()
                }
            } else {
                onPlayClicked?.invoke()
                updatePlayPauseIcon()
            }
        }

        timerButton?.setOnClickListener {
            onTimerClicked?.invoke()
        }

        volumeButton?.setOnClickListener {
            onVolumeClicked?.invoke()
        }
    }

    fun refreshState() {
        updatePlayPauseIcon()
        updateSoundsPlayingText()
        updateTimerText()
    }

    private fun updatePlayPauseIcon() {
        val isPlaying = customSoundsModule.isPlaying()
        playPauseButton?.setImageResource(
            if (isPlaying) R.drawable.ic_player_pause else R.drawable.ic_player_play
        )
    }

    private fun updateSoundsPlayingText() {
        // When sounds are loaded, the label keeps its previous text.
        if (soundModule.hasSoundsLoaded()) return
        val selectedCount = customSoundsModule.getSelectedCount()
        soundsPlayingText?.text = selectedCount.toString()
    }

    fun showVolumeIconSmall() {
        volumeButton?.setImageResource(R.drawable.ic_volume_small)
        soundsPlayingText?.visibility = View.GONE
    }

    fun hideTimerControls() {
        timerButton?.visibility = View.GONE
        timerText?.visibility = View.GONE
    }

    fun showTimerRemaining(durationMillis: Long) {
        // Integer division truncates to whole seconds, so 90500 ms is formatted as 90.
        timerText?.text = TimeFormat.formatDuration(durationMillis / 1000)
        timerText?.visibility = View.VISIBLE
    }

    private fun updateTimerText() {
        if (timerModule.isRunning()) {
            timerText?.text = TimeFormat.formatDuration(timerModule.getRemainingSeconds().toLong())
            timerText?.visibility = View.VISIBLE
        } else {
            // A stopped timer hides the label instead of showing zero.
            timerText?.visibility = View.GONE
        }
    }

}
