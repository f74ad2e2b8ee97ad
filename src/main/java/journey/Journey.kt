/*
 * One place in a branching journey graph, built with links to the places it leads to. The player
 * reads its picture and sounds, and calls nextResFor for each visit's story text, which can depend
 * on the place the visit came from. told persists across calls, so the texts rotate.
 */
package journey

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.evvalia.SoundVolume

/**
 * One place of a journey: its title, story texts, picture and sounds, and the two places its
 * paths lead to ([previous] on the left, [next] on the right). A place without paths ends the
 * journey.
 */
class Journey(
    private val id: Int,
    @StringRes val titleRes: Int,
    @StringRes private val descriptions: List<Int>,
    /** The place's picture, the player's background. */
    @DrawableRes val imageRes: Int,
    val sounds: List<SoundVolume>,
    val previous: Journey?,
    val next: Journey?
) {
    /** A hidden place (a hidden gem) shows its badge. */
    var isHiddenGem = false
        private set

    private var textsByOrigin: Map<Int, List<Int>> = emptyMap()

    /** How many texts were told here, less one. */
    private var told = -1

    val completed: Boolean
        get() = previous == null && next == null

    /** Tells the places of one journey apart. */
    fun key(): Int = id

    fun setHidden(hidden: Boolean) {
        isHiddenGem = hidden
    }

    /** Texts told instead of the place's own when the visit comes from the keyed place. */
    fun setTextsByOrigin(texts: Map<Int, List<Int>>) {
        textsByOrigin = texts
    }

    /**
     * The story text of a visit that comes from [from]: each new visit tells the next text (after
     * the last, the first again); [again] (coming back) tells the last one again.
     */
    @StringRes
    fun nextResFor(from: Journey?, again: Boolean): Int {
        // The origin's texts are looked up by the origin's key. With no origin, or no texts mapped
        // for it, the place's own descriptions are used.
        val texts = from?.let { textsByOrigin[it.key()] } ?: descriptions
        // told starts at -1, so the first call always advances it to 0, even with again set. With
        // three texts, successive calls without again return texts 0, 1, 2, then 0 again.
        if (!again || told < 0) told++
        return texts[told % texts.size]
    }
}
