/*
 * Accepts a placement listener and an ad placement, but the method body performs no action on
 * either.
 */
package app.placement;

import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.placement.PlacementListener;

public final class PlacementHelper {

    public static void attachListener(PlacementListener listener, Placement placement) {
    }
}
