/*
 * Converts dp to pixels using a display density that is read once and then cached statically.
 */
package app.ads;

import android.content.Context;

public class DpConverter {

    private static float density = -1;

    public static int dpToPx(int dp, Context context) {
        if (density == -1) {
            loadDensity(context);
        }
        // Adding 0.5 before truncating rounds to nearest. For example, 3 dp at density 1.5 gives
        // (int) 5.0 = 5.
        return (int) (dp * density + 0.5f);
    }

    private static void loadDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
