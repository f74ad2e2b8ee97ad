/*
 * Gives empty start and repeat callbacks, so subclasses only need to implement onAnimationEnd.
 */
package app.ads;

import android.view.animation.Animation;

public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
