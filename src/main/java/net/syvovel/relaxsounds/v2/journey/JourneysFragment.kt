/*
 * Shows the journeys as a three-column grid that always ends with a fixed "more to come" tile, and
 * decides what a tapped journey does: open the paywall, ask before stopping current playback, or
 * navigate straight to it. The view model's journeys LiveData feeds showJourneys, which builds a
 * new adapter whose click callback leads back to onJourneySelected. The view binding and the
 * confirmation dialog live from onCreateView to onDestroyView. The player bar is wired to the
 * sound module's play and pause and to a system volume dialog.
 */
package net.syvovel.relaxsounds.v2.journey

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.DpConverter
import app.ads.soundModule
import app.ads.timerModule
import app.ads.layoutInflater
import app.ads.navigateSafely
import app.journey.JourneyListViewModel
import app.evvalia.ui.SystemVolumeDialogSection
import audio.AudioChannel
import journey.Environment
import kotlin.LazyThreadSafetyMode
import net.syvovel.relaxsounds.v2.custom.player.PlayerView
import net.syvovel.sleepsounds.R
import playback.PlaybackController
import player.SoundPlayer
import ui.binding.AdapterEffectBinding
import ui.binding.FragmentJourneysBinding
import ui.binding.JourneyConfirmationDialogBinding

class JourneysFragment : Fragment() {

    private var binding: FragmentJourneysBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since the binding is null outside
     * that span.
     */
    private val requireBinding: FragmentJourneysBinding get() = binding!!
    /**
     * Null when there is no view, so every playerView?. call quietly does nothing.
     */
    private val playerView: PlayerView? get() = binding?.playerBar?.playerView

    /**
     * Holds only the journey confirmation dialog. The volume dialog is never stored here, so
     * onDestroyView does not dismiss it.
     */
    private var dialog: AlertDialog? = null

    private val owner: ViewModelStoreOwner by lazy(mode = LazyThreadSafetyMode.NONE) { this }
    /**
     * The store owner is this fragment, so the view model lasts only as long as this fragment. A
     * Fragment implements HasDefaultViewModelProviderFactory, so its own default factory and
     * creation extras are used.
     */
    private val viewModel: JourneyListViewModel by createViewModelLazy(
        viewModelClass = JourneyListViewModel::class,
        storeProducer = { owner.viewModelStore },
        factoryProducer = {
            val owner = owner
            when (owner) {
                is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory
                else -> defaultViewModelProviderFactory
            }
        },
        extrasProducer = {
            val owner = owner
            when (owner) {
                is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
                else -> CreationExtras.Empty
            }
        }
    )

    /**
     * Used here only to open the paywall for locked journeys.
     */
    private val soundPlayer = SoundPlayer()

    /**
     * requireContext() inside the lazy block means the first read must happen while the fragment
     * is attached; showVolumesDialog is its only reader.
     */
    private val audioManager: AudioManager by lazy {
        requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun showVolumesDialog() {
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.custom_volumes_dialog_v2, null, false)

        val dialog = AlertDialog.Builder(
            requireContext(),
            R.style.Theme_SleepSounds_AlertDialog_Home
        ).setView(dialogView)
            .show()

        if (dialog != null) {
            SystemVolumeDialogSection(dialog, dialogView, audioManager)
        }
    }

    private fun onJourneySelected(journey: Environment) {
        viewModel.onJourneyClicked(journey)

        // The view model hears of every tap, locked or not. A locked journey opens the paywall on
        // the journeys channel and never navigates.
        if (journey.isLocked) {
            soundPlayer.openPaywall(
                requireActivity(),
                AudioChannel.JOURNEYS
            )
        } else if (soundModule.isPlaying || timerModule.isRunning) {
            // Ask before stopping the current sounds and timer
            if (dialog?.isShowing == true) return
            // A local dialog binding, separate from the fragment's binding field.
            val binding: JourneyConfirmationDialogBinding =
                JourneyConfirmationDialogBinding.inflate(layoutInflater, null, false)
            dialog = AlertDialog.Builder(
                requireContext(),
                R.style.Theme_SleepSounds_AlertDialog_Home
            ).setView(binding.root)
                .show()

            binding.messageTextView.setText(R.string.journey_start_warning)

            val positiveButton = binding.positiveButton
            positiveButton.setText(R.string.bt_continue)
            // Playback and the timer are stopped before navigating, so the journey does not start
            // over running sounds; the dialog is dismissed through the field afterwards.
            positiveButton.setOnClickListener {
                soundModule.stopAll()
                timerModule.cancel()
                startJourney(journey)
                dialog?.dismiss()
            }
            binding.negativeButton.setOnClickListener {
                dialog?.dismiss()
            }
            binding.closeButton.setOnClickListener {
                dialog?.dismiss()
            }
        } else {
            startJourney(journey)
        }
    }

    /**
     * Only the journey's code is passed to the destination.
     */
    private fun startJourney(journey: Environment) {
        navigateSafely(
            JourneyDirections.actionToJourney(journey.code)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentJourneysBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The confirmation dialog is dismissed so it does not outlive the view; after the next
        // line requireBinding throws.
        dialog?.dismiss()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeJourneys()
        setupPlayer()
        playEntryAnimation()
    }

    private fun observeJourneys() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; a null list
        // is ignored and leaves the grid unchanged.
        viewModel.journeys.observe(
            viewLifecycleOwner
        ) { journeys -> journeys?.let { showJourneys(it) } }
    }

    private fun setupPlayer() {
        with(playerView) {
            this?.onVolumeClicked = { showVolumesDialog() }
            this?.onPlayClicked = { soundModule.play() }
            this?.onPauseClicked = { soundModule.pause() }
        }

        // A smaller bottom margin lowers the bar. 50dp is converted to pixels, for example 150px
        // at 3x density. The params are re-read from each newly inflated view, so the shift is
        // applied once per view.
        if (PlaybackController.isBannerHidden()) {
            // Move the player 50dp lower
            val layoutParams = requireBinding.playerBar.playerView.layoutParams
            layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin -= DpConverter.dpToPx(50, requireContext())
            requireBinding.playerBar.playerView.layoutParams = layoutParams
        }

        playerView?.refreshState()
        playerView?.hideTimerControls()
        playerView?.showVolumeIconSmall()
    }

    private fun showJourneys(journeys: List<Environment>) {
        val listItems: MutableList<ListItem> = mutableListOf()
        listItems.addAll(
            journeys.map { ListItem.Journey(it) }
        )
        // The more tile is always last, so an empty journey list still gives a single-tile grid.
        // For example, 5 journeys plus this tile fill exactly two rows of three.
        listItems.add(ListItem.MoreButtonItem)

        // A new adapter and layout manager are set on every emission, which replaces the whole
        // list instead of diffing it.
        val adapter = JourneyAdapter(listItems) { item -> onJourneySelected(item) }

        val layoutManager = GridLayoutManager(requireContext(), 3)
        requireBinding.recyclerView.layoutManager = layoutManager
        requireBinding.recyclerView.adapter = adapter
    }

    private fun playEntryAnimation() {
        playerView?.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.expand_in
            )
        )
    }


    sealed class ListItem {
        data class Journey(val journey: Environment) : ListItem()
        object MoreButtonItem : ListItem()
    }

    class JourneyAdapter(
        private val items: List<ListItem>?,
        private val onJourneyClicked: (Environment) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The view type is the enum ordinal: JOURNEY is 0 and BUTTON_MORE is 1. Anything other
         * than the more tile is treated as a journey.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items?.get(position)) {
                is ListItem.MoreButtonItem -> ItemType.BUTTON_MORE.ordinal
                else -> ItemType.JOURNEY.ordinal
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every bound holder is marked not recyclable before its content is set.
            holder.setIsRecyclable(false)
            // Only journey holders are bound. MoreViewHolder sets its fixed content in its init,
            // so it needs nothing here.
            when (holder) {
                is JourneyViewHolder -> {
                    // The safe cast skips binding if a journey-type position holds some other
                    // item.
                    val item = items?.get(position) as? ListItem.Journey
                    if (item != null) {
                        holder.bind(item.journey, onJourneyClicked)
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Both branches inflate the same layout; only the holder class, and so the binding
            // behaviour, differs.
            return if (ItemType.BUTTON_MORE.ordinal == viewType) {
                val binding = AdapterEffectBinding.inflate(
                    parent.layoutInflater(),
                    parent,
                    false
                )
                MoreViewHolder(binding)
            } else {
                val binding = AdapterEffectBinding.inflate(
                    parent.layoutInflater(),
                    parent,
                    false
                )
                JourneyViewHolder(binding)
            }
        }

        override fun getItemCount(): Int {
            // A null list counts as empty, so getItemViewType and onBindViewHolder are never
            // called for it.
            return items?.size ?: 0
        }

        enum class ItemType {
            JOURNEY, BUTTON_MORE
        }
    }

    class JourneyViewHolder(private val binding: AdapterEffectBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The click listener is replaced on each bind, so the holder always reports the journey it
         * currently shows.
         */
        fun bind(journey: Environment, onJourneyClicked: (journey: Environment) -> Unit) {
            binding.icon.setImageResource(journey.iconRes)
            binding.title.setText(journey.title)
            // Locked journeys still get a click listener; onJourneySelected is the place that
            // routes them to the paywall.
            binding.lock.visibility = if (journey.isLocked) View.VISIBLE else View.GONE
            itemView.setOnClickListener { onJourneyClicked(journey) }
        }
    }

    class MoreViewHolder(private val binding: AdapterEffectBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The content never changes, so it is set once when the holder is created rather than on
         * each bind.
         */
        init {
            binding.icon.setImageResource(R.drawable.ic_journey_more)
            binding.title.setText(R.string.journey_more_to_come)
            binding.lock.visibility = View.GONE
        }
    }
}
