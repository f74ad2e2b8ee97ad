/*
 * A LiveData that hands each set value to observers once, through an atomic pending flag that
 * setValue raises and the first observer callback to see it clears.
 */
package app.ads

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MutableLiveData] that delivers each value set on it only once.
 */
class SingleLiveEvent<T : Any?> : MutableLiveData<T>() {

    /**
     * compareAndSet lets only one wrapped observer take a value; the others, and an observer that
     * registers later and gets the stored value replayed, skip it.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only a warning; the observer is still registered.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Forward a value only if it has not been delivered yet
        super.observe(owner) { event -> notifyIfPending(this, observer, event) }
    }

    @MainThread
    override fun setValue(t: T?) {
        // postValue ends up in setValue on the main thread, so posted values raise the flag too.
        pending.set(true)
        super.setValue(t)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"

        private fun <T> notifyIfPending(
            event: SingleLiveEvent<T>,
            observer: Observer<in T>,
            t: T
        ) {
            if (event.pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }
}
