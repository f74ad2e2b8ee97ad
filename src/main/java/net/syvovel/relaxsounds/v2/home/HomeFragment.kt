/*
 * Lays out the home tab as a two-column grid over the fixed HomeItems.items list, mixing section
 * headers, scene tiles and dividers. Each item's class decides both its layout and its width.
 * Clicking a scene logs an event and opens the scene screen, unless PlaybackController takes over
 * the action.
 */
package net.syvovel.relaxsounds.v2.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventParamsBuilder
import app.ads.Analytics
import app.ads.layoutInflater
import app.ads.navigateSafely
import app.sounds.SoundScene
import net.syvovel.sleepsounds.R
import playback.PlaybackController
import ui.binding.AdapterSceneBinding
import ui.binding.AdapterSectionBinding
import ui.binding.FragmentContentHomeBinding

/**
 * The v2 home tab: the scenes of HomeItems in sections, two to a row. A scene opens its scene
 * screen; the header picture opens the journeys.
 */
class HomeFragment : Fragment() {

    /**
     * Sealed, so the when blocks over items cover every case without an else branch.
     */
    sealed class HomeItem

    class HeaderItem(@StringRes val titleRes: Int) : HomeItem()

    class SceneItem(@StringRes val titleRes: Int, @DrawableRes val imageRes: Int, val scene: SoundScene) : HomeItem()

    object DividerItem : HomeItem()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentContentHomeBinding.inflate(inflater, container, false)
        binding.header.setOnClickListener { navigateSafely(HomeFragmentDirections.toJourneys()) }
        val layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Scenes take one of the two spans, while headers and dividers take a whole row. For
            // example, a header followed by three scenes fills one row for the header, one row
            // with two scenes and one row with a single scene.
            override fun getSpanSize(position: Int) = if (HomeItems.items[position] is SceneItem) 1 else 2
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = ItemsAdapter()
        return binding.root
    }

    private fun onSceneClicked(scene: SoundScene) {
        // The scene is passed by its ordinal, and SceneFragment turns it back with
        // SoundScene.values(), so both depend on the enum's order.
        val open = {
            Analytics.logEventWithParams("scene_opened", EventParamsBuilder().put("scene_name", scene.name).build())
            navigateSafely(HomeFragmentDirections.toDetails(scene.ordinal))
        }
        // When interception is on, the open action goes to PlaybackController instead of running
        // here.
        if (PlaybackController.shouldIntercept()) PlaybackController.interceptSceneOpen(open) else open()
    }

    private inner class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = HomeItems.items.size

        /**
         * The layout id also serves as the view type, so onCreateViewHolder inflates it directly.
         */
        override fun getItemViewType(position: Int) = when (HomeItems.items[position]) {
            is HeaderItem -> R.layout.adapter_section
            is SceneItem -> R.layout.adapter_scene
            DividerItem -> R.layout.adapter_divider
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.layoutInflater().inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Views are bound again by position on every bind, so a recycled tile gets the new
            // scene's click listener.
            when (val item = HomeItems.items[position]) {
                is HeaderItem -> AdapterSectionBinding.bind(holder.itemView).sectionTitle.setText(item.titleRes)
                is SceneItem -> with(AdapterSceneBinding.bind(holder.itemView)) {
                    icon.setImageResource(item.imageRes)
                    textName.setText(item.titleRes)
                    root.setOnClickListener { onSceneClicked(item.scene) }
                }
                DividerItem -> Unit
            }
        }
    }
}
