/*
 * Fragment that plays a journey: story text is typed out, path buttons are shown, and a player bar
 * controls the background sound. User input goes to JourneyViewModel, and the view model's
 * LiveData fields drive every view update. Closing always goes through the view model: its
 * closeEvent is what pops the back stack. The binding exists only between onCreateView and
 * onDestroyView. onStart and onStop bracket the view model's attach and detach.
 */
package net.syvovel.relaxsounds.v2.journey

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import ui.binding.FragmentJourneyPlayerBinding
import app.journey.JourneyViewModel
import net.syvovel.sleepsounds.R
import net.syvovel.relaxsounds.v2.custom.player.PlayerView
import net.syvovel.relaxsounds.v2.widgets.TypeWriterTextView
import playback.PlaybackController
import app.ads.DpConverter
import app.ads.soundModule
import app.evvalia.ui.SystemVolumeDialogSection

class JourneyPlayerFragment : Fragment() {
    private var _binding: FragmentJourneyPlayerBinding? = null

    /**
     * The fragment is its own ViewModelStoreOwner, and the lambdas below read owner.value only
     * when the view model is first requested.
     */
    private val owner = lazy(LazyThreadSafetyMode.NONE) { this }
    /**
     * Fragment implements HasDefaultViewModelProviderFactory, so the casts succeed and the
     * fragment's own default extras and factory are used; the fallbacks apply only to an owner
     * without them.
     */
    private val viewModelLazy =
        createViewModelLazy(
            JourneyViewModel::class,
            { owner.value.viewModelStore },
            { (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
            { (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: defaultViewModelProviderFactory },
        )
    private val viewModel: JourneyViewModel
        get() = viewModelLazy.value

    /**
     * Resolved on first use, which is when the volume dialog opens; requireContext throws if the
     * fragment is not attached at that moment.
     */
    private val audioManagerLazy = lazy { requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    // Keeps the newest story text in view while it is being typed out
    private val textWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            // Runs after every change to the story text, scrolling so the bottom edge of the
            // typewriter view stays visible as characters appear.
            override fun afterTextChanged(s: Editable?) {
                binding.journeyStoryScrollView.smoothScrollTo(0, binding.journeyStoryTypeWriterTextView.bottom)
            }
        }
    /**
     * Loaded once and reused for every expansion of the paths container.
     */
    private val expandAnimationLazy: Lazy<Animation> =
        lazy {
            AnimationUtils.loadAnimation(context, R.anim.expand_in)
        }
    /**
     * Non-null accessor; the !! throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentJourneyPlayerBinding
        get() = _binding!!
    private val expandAnimation: Animation
        get() = expandAnimationLazy.value
    /**
     * Returns null instead of throwing once the view is gone, so player callbacks arriving late do
     * nothing.
     */
    private val playerView: PlayerView?
        get() = _binding?.playerBar?.playerView
    private val audioManager: AudioManager
        get() = audioManagerLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentJourneyPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The animation listener and text watcher are removed while the binding still exists;
     * otherwise a late typing callback could call showDetails or read a binding that is already
     * null.
     */
    override fun onDestroyView() {
        binding.journeyStoryTypeWriterTextView.animationChangeListener = null
        binding.journeyStoryTypeWriterTextView.removeTextChangedListener(textWatcher)
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Paired with detach in onStop, so the view model is attached only while the fragment is
        // started.
        viewModel.attach()
    }

    override fun onStop() {
        super.onStop()
        viewModel.detach()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before the observers are registered, so the watcher and the
        // end-of-animation listener are already in place when the first story text starts typing.
        setupPlayerView()
        setupBackPressAndListeners()
        observeViewModel()
        animatePlayerView()
    }

    private fun setupBackPressAndListeners() {
        // Tied to the view lifecycle, so the callback is removed with the view. Back press does
        // not pop directly; it asks the view model, which emits closeEvent.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.onCloseClicked()
        }
        binding.journeyStoryTypeWriterTextView.addTextChangedListener(textWatcher)
        // The end of the typing animation is the signal for the view model to reveal the details
        // that follow the story.
        binding.journeyStoryTypeWriterTextView.animationChangeListener =
            object : TypeWriterTextView.AnimationChangeListener {
                override fun onAnimationEnd() {
                    viewModel.showDetails()
                }
            }
        binding.journeyStoryTypeWriterTextView.setOnClickListener {
            binding.journeyStoryTypeWriterTextView.finishAnimation()
        }
        binding.upButton.setOnClickListener {
            viewModel.goBack()
        }
        binding.leftPathButton.setOnClickListener {
            viewModel.goToPrevious()
        }
        binding.rightPathButton.setOnClickListener {
            viewModel.goToNext()
        }
        binding.restartJourneyButton.setOnClickListener {
            viewModel.restart()
        }
        // The finish button and stopJourney both close through requestClose rather than navigating
        // themselves.
        binding.finishJourneyButton.setOnClickListener {
            viewModel.requestClose()
        }
    }

    private fun setupPlayerView() {
        playerView?.onVolumeClicked = {
            showVolumesDialog()
        }
        playerView?.onPlayClicked = {
            soundModule.play()
        }
        playerView?.onPauseClicked = {
            soundModule.pause()
        }
        // When the banner is hidden, the player bar's bottom margin shrinks by 50 dp converted to
        // pixels. The params belong to a freshly inflated view, so the subtraction happens once
        // per view.
        if (PlaybackController.isBannerHidden()) {
            binding.playerBar.playerView.layoutParams.apply {
                this as ViewGroup.MarginLayoutParams
                bottomMargin -= DpConverter.dpToPx(50, requireContext())
                binding.playerBar.playerView.layoutParams = this
            }
        }
        // Syncs the play/pause state with current playback, then hides the timer controls and uses
        // the small volume icon.
        playerView?.refreshState()
        playerView?.hideTimerControls()
        playerView?.showVolumeIconSmall()
    }

    private fun setPathsVisible(visible: Boolean) {
        if (visible) {
            // The animation runs only on a change from not visible to visible, so repeated true
            // values do not restart it.
            val needsAnimation = binding.journeyPathsContainer.visibility != View.VISIBLE
            binding.journeyPathsContainer.visibility = View.VISIBLE
            if (needsAnimation) {
                binding.journeyPathsContainer.startAnimation(expandAnimation)
            }
        } else {
            // INVISIBLE rather than GONE keeps the container's layout space while it is hidden.
            binding.journeyPathsContainer.visibility = View.INVISIBLE
        }
    }

    private fun showVolumesDialog() {
        // Inflated without a parent because the dialog becomes its container;
        // SystemVolumeDialogSection then wires the dialog's view to the system AudioManager.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.custom_volumes_dialog_v2, null, false)
        val alertDialog =
            AlertDialog
                .Builder(requireContext(), R.style.Theme_SleepSounds_AlertDialog_Home)
                .setView(
                    view,
                )
                .show()
        alertDialog?.let { builtAlertDialog ->
            SystemVolumeDialogSection(builtAlertDialog, view, audioManager)
        }
    }

    private fun observeViewModel() {
        // Every observer is bound to viewLifecycleOwner, so it stops with the view. Null image,
        // story and path-title resources are skipped, leaving the previous value on screen.
        viewModel.imageRes.observe(viewLifecycleOwner, FunctionObserver { resId ->
            if (resId != null) {
                binding.backgroundImageView.setImageResource(resId)
            }
        })
        viewModel.titleRes.observe(viewLifecycleOwner, FunctionObserver { titleRes ->
            binding.toolbarTitleTextView.setText(titleRes)
        })
        viewModel.hiddenGem.observe(viewLifecycleOwner, FunctionObserver { hiddenGem ->
            binding.hiddenGemBadge.visibility = if (hiddenGem) View.VISIBLE else View.GONE
        })
        viewModel.currentTitleRes.observe(viewLifecycleOwner, FunctionObserver { titleRes ->
            binding.titleTextView.setText(titleRes)
        })
        viewModel.storyRes.observe(viewLifecycleOwner, FunctionObserver { storyRes ->
            if (storyRes != null) {
                // Each non-null story resource restarts the typewriter with the resolved string,
                // which in turn fires the text watcher and later onAnimationEnd.
                binding.journeyStoryTypeWriterTextView.startAnimation(resources.getString(storyRes))
            }
        })
        viewModel.pathsVisible.observe(viewLifecycleOwner, FunctionObserver { setPathsVisible(it) })
        viewModel.messageRes.observe(viewLifecycleOwner, FunctionObserver { messageRes ->
            binding.journeyPathsMessageTextView.setText(messageRes)
        })
        viewModel.previousTitle.observe(viewLifecycleOwner, FunctionObserver { previousTitleRes ->
            if (previousTitleRes != null) {
                binding.leftPathButton.setText(previousTitleRes)
            }
        })
        viewModel.hasPrevious.observe(viewLifecycleOwner, FunctionObserver { hasPrevious ->
            binding.leftPathButton.visibility = if (hasPrevious) View.VISIBLE else View.GONE
        })
        viewModel.nextTitle.observe(viewLifecycleOwner, FunctionObserver { nextTitleRes ->
            if (nextTitleRes != null) {
                binding.rightPathButton.setText(nextTitleRes)
            }
        })
        viewModel.hasNext.observe(viewLifecycleOwner, FunctionObserver { hasNext ->
            binding.rightPathButton.visibility = if (hasNext) View.VISIBLE else View.GONE
        })
        viewModel.completed.observe(viewLifecycleOwner, FunctionObserver { isCompleted ->
            binding.restartJourneyButton.visibility = if (isCompleted) View.VISIBLE else View.GONE
        })
        viewModel.finishVisible.observe(viewLifecycleOwner, FunctionObserver { isFinishVisible ->
            binding.finishJourneyButton.visibility = if (isFinishVisible) View.VISIBLE else View.GONE
        })
        // The value itself is ignored; any change makes the player bar re-read its play/pause
        // state.
        viewModel.playing.observe(viewLifecycleOwner, FunctionObserver { _ ->
            playerView?.refreshState()
        })
        viewModel.closeEvent.observe(viewLifecycleOwner, FunctionObserver {
            // The single place that leaves this screen. Back press, the finish button and
            // stopJourney all end here once the view model emits closeEvent.
            findNavController().popBackStack()
        })
    }

    private fun animatePlayerView() {
        playerView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.expand_in))
    }

    /**
     * Entry point for callers outside the fragment; it takes the same close path as the finish
     * button.
     */
    fun stopJourney() {
        viewModel.requestClose()
    }
}
