/*
 * Pairs a receiver with the filter it must be registered under: createIntentFilter covers
 * screen-on and screen-off, and the receiver keeps the listener it was built with.
 */
package screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the screen turn on and off for a listener. DefaultSoundsModule registers one for itself;
 * it has no screen handling of its own, so the listener declares nothing.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public interface ScreenListener {
    }

    private final ScreenListener listener;

    public ScreenReceiver(ScreenListener listener) {
        this.listener = listener;
    }

    public static IntentFilter createIntentFilter() {
        // These two broadcasts reach only receivers registered at runtime, so this filter goes to
        // registerReceiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
