/*
 * Sets a drawable as a view's background or image and tints it with a colour resource.
 */
package app.ads;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class TintHelper {

    public static void setBackgroundTinted(View view, @DrawableRes int drawableId, @ColorRes int colorId) {
        view.setBackgroundResource(drawableId);
        // mutate gives this view its own drawable state, so the SRC_IN colour filter does not tint
        // other views that share the same resource.
        view.getBackground().mutate().setColorFilter(resolveColor(view.getContext(), colorId), PorterDuff.Mode.SRC_IN);
    }

    public static void setImageTinted(ImageView view, @DrawableRes int drawableId, @ColorRes int colorId) {
        view.setImageResource(drawableId);
        view.getDrawable().mutate().setColorFilter(resolveColor(view.getContext(), colorId), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Turns a colour resource id into a colour value for the given context.
     */
    private static int resolveColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
