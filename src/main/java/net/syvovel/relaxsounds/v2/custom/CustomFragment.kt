/*
 * Shows the custom mix tab. A ViewPager2 holds one SoundCarouselFragment per SoundCategory, with
 * tabs from TabLayoutMediator, and a player bar drives customSoundsModule. While started, the
 * fragment listens to the sound module and the sleep timer and redraws the bar and the carousels.
 * The mix is saved whenever the fragment pauses. The binding exists only from onCreateView to
 * onDestroyView, so later view access goes through the nullable playerView.
 */
package net.syvovel.relaxsounds.v2.custom

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ads.customSoundsModule
import app.ads.soundModule
import app.ads.timerModule
import app.evvalia.ui.SystemVolumeDialogSection
import app.evvalia.ui.TimerDurationDialogV2
// SoundCategory's own getTitleRes (the long title) would shadow the tab title under its name.
import app.sound.ui.titleRes as tabTitleRes
import app.sounds.SoundCategory
import com.google.android.material.tabs.TabLayoutMediator
import net.syvovel.relaxsounds.modules.MixPlayer
import net.syvovel.relaxsounds.modules.SleepTimer
import net.syvovel.relaxsounds.v2.custom.player.PlayerView
import net.syvovel.sleepsounds.R
import ui.binding.FragmentContentCustomBinding

/**
 * The custom tab: a grid of sounds for each category under its tab, and the player bar of the
 * custom mix.
 */
class CustomFragment : Fragment() {

    private var binding: FragmentContentCustomBinding? = null
    /**
     * Null whenever there is no view, so a listener that fires after onDestroyView changes
     * nothing.
     */
    private val playerView: PlayerView? get() = binding?.playerBar?.playerView

    /**
     * Created on first use, which needs the fragment to be attached because it calls
     * requireContext.
     */
    private val audioManager: AudioManager by lazy {
        requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    // The mix changed (a tile, the volumes dialog): the bar's count and the tiles follow it.
    private val mixListener = MixPlayer.ChangeListener {
        playerView?.refreshState()
        // Only the carousel pages that the adapter currently holds as child fragments are
        // refreshed.
        childFragmentManager.fragments.filterIsInstance<SoundCarouselFragment>()
            .forEach { it.refreshEffects() }
    }

    private val timerListener = object : SleepTimer.SleepTimerListener {
        override fun onTimerChanged() {
            playerView?.refreshState()
        }

        override fun onTimerTick(remainingSeconds: Int) {
            playerView?.refreshState()
        }

        override fun onTimerFinished() {
            playerView?.refreshState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentContentCustomBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is set in onCreateView, which always runs before this method.
        val groups = binding!!.contentGroups
        val categories = SoundCategory.values()
        // Passing this fragment puts the pages in its child fragment manager, which is where
        // mixListener finds them.
        groups.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = categories.size

            override fun createFragment(position: Int): Fragment =
                SoundCarouselFragment.newInstance(categories[position])
        }
        TabLayoutMediator(groups.tabs, groups.viewPager) { tab, position ->
            tab.setText(categories[position].tabTitleRes)
        }.attach()

        // The bar's buttons only forward to the custom module or to this fragment's dialogs.
        playerView?.onPlayClicked = { customSoundsModule.play() }
        playerView?.onPauseClicked = { customSoundsModule.pause() }
        playerView?.onTimerClicked = { showTimerDialog() }
        playerView?.onVolumeClicked = { showVolumesDialog() }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are registered only between onStart and onStop. The refresh here picks up
        // changes made while the fragment was stopped.
        soundModule.addListener(mixListener)
        timerModule.addListener(timerListener)
        playerView?.refreshState()
    }

    // The mix is saved on every pause, as the legacy custom page saves it.
    override fun onPause() {
        super.onPause()
        customSoundsModule.saveMix()
    }

    override fun onStop() {
        super.onStop()
        soundModule.removeListener(mixListener)
        timerModule.removeListener(timerListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showTimerDialog() {
        TimerDurationDialogV2.show(requireContext(), object : TimerDurationDialogV2.TimerDurationV2Listener {
            override fun onDurationSelected(minutes: Int) {
                // The timer takes seconds; starting it tells no listener.
                timerModule.start(minutes * 60)
                playerView?.refreshState()
            }

            override fun onCancel() {
                timerModule.cancel()
            }
        }, R.style.Theme_SleepSounds_AlertDialog_Home)
    }

    private fun showVolumesDialog() {
        // Inflated without a parent because the AlertDialog holds the view once setView is called.
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.custom_volumes_dialog_v2, null, false)
        val dialog = AlertDialog.Builder(requireContext(), R.style.Theme_SleepSounds_AlertDialog_Home)
            .setView(dialogView)
            .show()
        SystemVolumeDialogSection(dialog, dialogView, audioManager)
    }
}
