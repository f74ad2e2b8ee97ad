/*
 * A bottom navigation bar that sets itself as its own item-selected listener and passes each
 * selection on to every listener it holds. Each call to setOnItemSelectedListener adds a listener
 * instead of replacing the previous one. Index listeners are turned into item listeners that
 * report the selected item's position in the menu.
 */
package net.syvovel.relaxsounds.v2.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

class CustomBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr), NavigationBarView.OnItemSelectedListener {


    private val listeners = mutableListOf<NavigationBarView.OnItemSelectedListener>()

    init {
        // Calling super skips the override below, which would otherwise put this view into its own
        // listener list.
        super.setOnItemSelectedListener(this)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // map runs every listener before any checks the results, so each one is told about the
        // selection even after one returns true. The selection is accepted if at least one
        // listener returns true.
        return listeners.map { it.onNavigationItemSelected(item) }.any { it }
    }

    val selectedItemIndex: Int
        get() {
            // Stays 0 when no menu item matches selectedItemId, so a missing match reads the same
            // as the first item.
            var index = 0
            for (i in 0 until menu.size()) {
                if (menu.getItem(i).itemId == selectedItemId) {
                    index = i
                    break
                }
            }
            return index
        }

    /**
     * Adds listener to be informed of the index of the view's selected item.
     */
    fun addIndexListener(listener: (index: Int) -> Unit) {
        addListener { item ->
            for (i in 0 until menu.size()) {
                if (menu.getItem(i) == item) {
                    listener(i)
                }
            }
            // Returning false means index listeners never accept a selection on their own.
            false
        }
    }

    private fun addListener(listener: NavigationBarView.OnItemSelectedListener) {
        listeners.add(listener)
    }

    override fun setOnItemSelectedListener(listener: NavigationBarView.OnItemSelectedListener?) {
        // A null listener is ignored, and listeners are only added, so none can be removed through
        // this method.
        listener?.let {
            listeners.add(listener)
        }
    }

}
