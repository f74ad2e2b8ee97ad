/*
 * A plain FrameLayout that layouts can declare; the two-argument constructor is the one layout
 * inflation calls.
 */
package net.syvovel.relaxsounds.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The slot at the bottom of the main screen that a banner ad would fill. No ad network is
 * reachable in this build, so it stays empty.
 */
public class BannerAdContainer extends FrameLayout {
    public BannerAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
