/*
 * Fills the screen with the paywall fragment, reading the entry point from the extra that the
 * companion's intent builder writes, so both sides share one key.
 */
package subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.syvovel.relaxsounds.BaseActivity

/** Hosts the paywall (SubscriptionFragment) for the entry point it was opened from. */
class SubscriptionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SubscriptionFragment.newInstance(intent.getStringExtra(EXTRA_ENTRY_POINT).orEmpty()))
                .commit()
        }
    }

    companion object {
        private const val EXTRA_ENTRY_POINT = "entry_point"

        fun intent(context: Context, entryPoint: String): Intent =
            Intent(context, SubscriptionActivity::class.java).putExtra(EXTRA_ENTRY_POINT, entryPoint)
    }
}
