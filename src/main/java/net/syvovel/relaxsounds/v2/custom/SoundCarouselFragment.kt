/*
 * Shows one sound category's effects as a four-column grid, optionally followed by a full-width
 * carousel row. newInstance stores the category name in the arguments, and onViewCreated reads it,
 * decides from TrumpetSetup whether the carousel is enabled, and then builds the adapter. Each
 * effect cell is bound through initBoxes, which wraps it in a SoundEffectViewHolder tied to that
 * sound's state in customSoundsModule. Clicks flow back to the module through onEffectClicked, and
 * syncEffectStates pushes the module's states out to the cells. A scroll listener tracks carousel
 * visibility and calls onReady or onDismissed only when that visibility changes.
 */
package net.syvovel.relaxsounds.v2.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.customSoundsModule
import app.ads.layoutInflater
import app.sound.ui.SoundEffectViewHolder
import app.sounds.SoundItem
import app.sounds.SoundCategory
import app.trumpet.AdsCallback
import app.trumpet.TrumpetSetup
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView
import util.ViewUtils
import net.syvovel.sleepsounds.R
import ui.binding.CustomGroupBinding

class SoundCarouselFragment : Fragment(), AdsCallback {

    /**
     * Cells whose effect has not been bound yet have no entry in boxes, so they are skipped.
     */
    fun refreshEffects() {
        syncEffectStates()
    }

    private var binding: CustomGroupBinding? = null
    private var group: SoundCategory? = null
    /**
     * Filled as effect cells are bound, so it holds only cells the RecyclerView has created;
     * binding the same sound again replaces its entry.
     */
    private val boxes = mutableMapOf<SoundItem, SoundEffectViewHolder>()
    private var adapter: EffectAdapter? = null
    /**
     * Stays true until onViewCreated sets it from the category.
     */
    private var carouselEnabled = true

    override fun onReady() {
        adapter?.carousel?.M()
    }

    override fun onDismissed() {
        adapter?.carousel?.L()
    }

    /**
     * Holds the last visibility result, so onScrollChanged reacts only to a change and not to
     * every scroll.
     */
    private var carouselVisible: Boolean = false

    /**
     * Kept as a field so that the same instance is passed to both add and remove.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        onScrollChanged()
    }

    private fun updateScrollListener(resume: Boolean) {
        // Skips the call when the fragment is detached; a null binding also skips it.
        if (!this.isAdded) return
        binding?.recyclerView?.viewTreeObserver?.let { viewTreeObserver ->
            if (resume) {
                viewTreeObserver.addOnScrollChangedListener(scrollListener)
            } else {
                viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            }
        }
    }

    /**
     * requireNotNull throws if playingSounds has no entry for this sound, and the cast requires
     * the effect layout's root to be a ViewGroup.
     */
    private fun initBoxes(sound: SoundItem, view: View) {
        val model = customSoundsModule.playingSounds
        val viewGroup = view as ViewGroup
        val state = requireNotNull(model[sound])
        val holder = SoundEffectViewHolder(viewGroup, state, ::onEffectClicked)
        boxes[sound] = holder
    }

    /**
     * Returns false while the carousel is disabled, before the carousel row has been created, or
     * after the view is destroyed.
     */
    private fun isCarouselInView(): Boolean {
        if (!carouselEnabled) {
            return false
        }
        return ViewUtils.isInView(
            adapter?.carousel ?: return false,
            binding?.recyclerView ?: return false
        )
    }

    /**
     * Example: the stored value is false and a scroll brings the carousel into view, so inView is
     * true, the stored value becomes true and onReady runs once. Later scrolls that keep it in
     * view do nothing.
     */
    private fun onScrollChanged() {
        val inView = isCarouselInView()
        if (inView != carouselVisible) {
            carouselVisible = inView
            if (adapter?.carousel != null) {
                if (carouselVisible) onReady() else onDismissed()
            }
        }
    }

    private fun onEffectClicked(sound: SoundItem, playing: Boolean) {
        if (playing) {
            customSoundsModule.addSound(sound)
        } else {
            customSoundsModule.removeSound(sound)
        }
    }

    private fun syncEffectStates() {
        // Iterates the module's map rather than boxes, so only sounds the module knows about are
        // refreshed.
        for ((sound, state) in customSoundsModule.playingSounds) {
            boxes[sound]?.setState(state)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CustomGroupBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // The listener is removed first, so a scroll cannot trigger a callback after the carousel
        // has been dismissed.
        updateScrollListener(resume = false)
        onDismissed()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies states in case the module changed while the fragment was paused.
        syncEffectStates()
        if (carouselEnabled) {
            updateScrollListener(resume = true)
            if (isCarouselInView()) {
                onReady()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requires creation through newInstance; valueOf throws IllegalArgumentException for a
        // name it does not know.
        val groupArg = requireNotNull(arguments?.getString(ARG_GROUP))
        group = SoundCategory.valueOf(groupArg)
        // Any category outside these five gets no carousel.
        carouselEnabled = when (group) {
            SoundCategory.NATURE -> TrumpetSetup.isNatureCarouselEnabled()
            SoundCategory.ANIMALS -> TrumpetSetup.isAnimalsCarouselEnabled()
            SoundCategory.TRANSPORT -> TrumpetSetup.isTransportCarouselEnabled()
            SoundCategory.MUSIC -> TrumpetSetup.isMusicCarouselEnabled()
            SoundCategory.LULLABIES -> TrumpetSetup.isLullabiesCarouselEnabled()
            else -> false
        }
        // Must run after carouselEnabled is set, because showCarousel and the span lookup both read it.
        setupCarousel()
    }

    class EffectAdapter(
        private val effects: Array<SoundItem>,
        private val onBind: (SoundItem, View) -> Unit,
        private val showCarousel: Boolean,
        private val placement: String?
    ) : RecyclerView.Adapter<BaseViewHolder>() {
        var carousel: TrumpetCarouselView? = null
            private set

        /**
         * Example: 12 effects with the carousel shown gives 13 items, with effects at positions 0
         * to 11 and the carousel at 12.
         */
        override fun getItemCount() = effects.size + if (showCarousel) 1 else 0

        // The carousel, when shown, is the item after the last effect
        override fun getItemViewType(position: Int): Int {
            if (showCarousel && position == effects.size) {
                return 1
            }
            return 0
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder = when (viewType) {
            0 -> {
                val view = parent.layoutInflater().inflate(R.layout.adapter_effect, parent, false)
                EffectViewHolder(view)
            }
            1 -> {
                val view = parent.layoutInflater().inflate(R.layout.adapter_trumpet_carousel, parent, false)
                // The carousel reference exists only once this row has been created, and it stays
                // null until then.
                CarouselViewHolder(itemView = view, placement = placement).also { holder ->
                    carousel = holder.carousel
                }
            }
            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Holders are kept out of the recycled pool, so each view stays paired with its
            // SoundEffectViewHolder in boxes.
            holder.setIsRecyclable(false)
            // The carousel holder needs no binding because its setup runs in its init block.
            when (holder) {
                is EffectViewHolder -> {
                    holder.bind(effects[position], onBind)
                }
            }
        }
    }

    /**
     * Setup runs once, when the holder is created; a null placement skips the J call.
     */
    class CarouselViewHolder(itemView: View, placement: String?): BaseViewHolder(itemView) {
        val carousel: TrumpetCarouselView = itemView.findViewById(R.id.carousel)

        init {
            with(TrumpetSetup) { carousel.styleCarousel(false) }
            carousel.x()
            if (placement != null) carousel.J(placement)
        }
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class EffectViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var effect: SoundItem? = null

        fun bind(effect: SoundItem, onBind: (SoundItem, View) -> Unit) {
            this.effect = effect
            onBind(effect, itemView)
        }
    }

    private fun setupCarousel() {
        // Reads group, so it must run after onViewCreated has set it.
        val items = requireNotNull(group?.items)
        adapter = EffectAdapter(items, ::initBoxes, carouselEnabled, getCategoryTag()).also {
            val ctx = requireContext()
            val manager = GridLayoutManager(ctx, 4).apply {
                // The trailing carousel row spans the full grid width
                spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                    // With 12 effects, itemCount is 13 and position 12 spans all 4 columns. If
                    // adapter is still null, the target position is -1, so every item spans 1.
                    override fun getSpanSize(position: Int) =
                        if (carouselEnabled && position == (adapter?.itemCount ?: 0) - 1) 4 else 1
                }
            }
            binding?.recyclerView?.layoutManager = manager
            binding?.recyclerView?.adapter = it
        }
    }

    /**
     * Passed to the adapter as the carousel placement; it is null for other categories.
     */
    private fun getCategoryTag(): String? = when (group) {
        SoundCategory.NATURE -> "sounds_nature"
        SoundCategory.ANIMALS -> "sounds_animals"
        SoundCategory.TRANSPORT -> "sounds_transport"
        SoundCategory.MUSIC -> "sounds_music"
        SoundCategory.LULLABIES -> "sounds_lullabies"
        else -> null
    }

    companion object {

        private const val ARG_GROUP = "group"

        /**
         * The stored name is read back by SoundCategory.valueOf in onViewCreated, so toString must
         * give the enum name.
         */
        fun newInstance(group: SoundCategory) =
            SoundCarouselFragment().apply {
                arguments = bundleOf(ARG_GROUP to group.toString())
            }
    }
}
