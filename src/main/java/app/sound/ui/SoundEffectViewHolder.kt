/*
 * Binds one sound tile inside container to a PlayingSound state and handles taps on it.
 * Construction sets the icon and title, then updateUi draws the playing background and lock badge;
 * setState swaps the state and redraws. A tap sets an analytics user id for lullabies, then opens
 * the paywall, toggles the sound (possibly after an ad) or shows the max-sounds toast.
 */
package app.sound.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ads.Analytics
import app.ads.MaxSoundsToast
import app.ads.customSoundsModule
import audio.AudioChannel
import player.SoundPlayer
import playback.PlaybackController
import app.evvalia.PlayingSound
import app.sounds.SoundItem
import net.syvovel.relaxsounds.modules.AppModules
import net.syvovel.sleepsounds.R

class SoundEffectViewHolder(
    private val container: ViewGroup,
    private var state: PlayingSound,
    private val onEffectClicked: (SoundItem, Boolean) -> Unit,
) {
    /**
     * Read once from the first state; setState doesn't change it, so the icon, title and the item
     * passed to onEffectClicked stay fixed.
     */
    private val sound = state.sound
    private val soundPlayer = SoundPlayer()

    init {
        bindViews()
    }

    private fun bindViews() {
        container.findViewById<ImageView>(R.id.icon).setImageResource(sound.iconNormal)
        container.findViewById<TextView>(R.id.title).setText(sound.titleRes)

        updateUi()

        container.setOnClickListener {
            onClick()
        }
    }

    /**
     * Locked sounds open the paywall. If this sound is playing or the mix is below its limit, the
     * toggle goes through, possibly after an ad; otherwise the max-sounds toast shows.
     */
    private fun onClick() {
        setLullabyUserId(sound)

        if (isLocked()) {
            soundPlayer.openPaywall(container.context, AudioChannel.SOUNDS)
        } else if (canToggle()) {
            if (state.isPlaying) {
                notifyEffectClicked()
            } else {
                if (PlaybackController.isAdReady()) {
                    // Sounds pause while the ad shows and resume in its completion callback before
                    // the toggle goes through.
                    customSoundsModule.pause()
                    PlaybackController.showAd {
                        customSoundsModule.resume()
                        notifyEffectClicked()
                    }
                } else {
                    notifyEffectClicked()
                }
            }
        } else {
            MaxSoundsToast.showMaxSoundsToast(container.context)
        }
    }

    private fun notifyEffectClicked() {
        // The second argument is the requested new playing state, the inverse of the current one;
        // the redraw below reflects only what state holds now, which changes only through
        // setState.
        onEffectClicked(sound, !state.isPlaying)

        updateUi()
    }

    private fun setLullabyUserId(sound: SoundItem) {
        // Only the lullaby items set a user id; every other sound leaves it as it was.
        when (sound) {
            SoundItem.LULLABY_ELEPHANT -> Analytics.setUserId("elephant")
            SoundItem.LULLABY_DUCK -> Analytics.setUserId("duck")
            SoundItem.LULLABY_UNICORN -> Analytics.setUserId("unicorn")
            SoundItem.LULLABY_SHEEP -> Analytics.setUserId("sheep")
            SoundItem.LULLABY_FROG -> Analytics.setUserId("frog")
            SoundItem.LULLABY_DOG -> Analytics.setUserId("dog")
            SoundItem.LULLABY_BUNNY -> Analytics.setUserId("bunny")
            SoundItem.LULLABY_HORSE -> Analytics.setUserId("horse")
            else -> {}
        }
    }

    private fun updateUi() {
        container.findViewById<ImageView>(R.id.icon).setBackgroundResource(
            if (state.isPlaying) R.drawable.background_effect_selected
            else R.drawable.background_effect
        )
        val lock: View = container.findViewById(R.id.lock)
        lock.visibility = if (isLocked()) View.VISIBLE else View.GONE
    }

    fun setState(state: PlayingSound) {
        this.state = state
        updateUi()
    }

    private fun canToggle(): Boolean {
        // A playing sound can always be stopped; starting another needs the user not to be
        // limited.
        return state.isPlaying || !AppModules.getInstance().userState.isLimited()
    }

    private fun isLocked(): Boolean {
        // Example: a flagged sound for an unsubscribed user shows the lock badge, and its tap
        // opens the paywall.
        return sound.isFlagged && !PlaybackController.isSubscribed()
    }
}
