/*
 * Builds, and can show, an AppCompatDialog whose whole content is one inflated layout. Builder
 * collects the theme, background color, layout, scroll wrapping and cancelability. build creates
 * the dialog with the theme's style, inflates the layout through the dialog's themed context, sets
 * it as content and sizes the window. The inflated view stays on the dialog, so callers can reach
 * its children even when a ScrollView wraps it.
 */
package dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import util.ViewUtils;

/**
 * A dialog that shows one custom layout, built with PopupDialog.Builder.
 */
public class PopupDialog extends AppCompatDialog {
    private View customView;

    private PopupDialog(Context context, DialogTheme theme) {
        super(context, theme.getStyleRes());
    }

    /**
     * The inflated custom layout (not the scroll view that may wrap it).
     */
    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        private final Context context;
        private DialogTheme theme = DialogTheme.LIGHT;
        /**
         * Zero, the default, keeps the theme's window background; build reads any other value as a
         * color resource.
         */
        @ColorRes
        private int backgroundColor;
        @LayoutRes
        private int layoutRes;
        private boolean wrapInScrollView;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(DialogTheme theme) {
            this.theme = theme;
            return this;
        }

        public Builder backgroundColor(@ColorRes int colorRes) {
            this.backgroundColor = colorRes;
            return this;
        }

        public Builder customView(@LayoutRes int layoutRes, boolean wrapInScrollView) {
            this.layoutRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopupDialog build() {
            PopupDialog dialog = new PopupDialog(context, theme);
            // Inflating through the dialog's context, not the builder's, applies the theme's style
            // to the layout. With a null parent, the root's own layout params are dropped, and the
            // params given to setContentView below apply instead.
            dialog.customView = LayoutInflater.from(dialog.getContext()).inflate(layoutRes, null);
            View content = dialog.customView;
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(dialog.getContext());
                scrollView.addView(content);
                content = scrollView;
            }
            // Match width and wrap height, so the content fills the window width set next and
            // grows only as tall as it needs.
            dialog.setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The window takes the screen's width less a margin on each side, so its weighted bars
            // have room to be dragged.
            dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels
                - 2 * ViewUtils.dpToPx(context, 16f), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (backgroundColor != 0) {
                dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(context, backgroundColor)));
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Shorthand for build followed by show, returning the dialog that is now showing.
         */
        public PopupDialog show() {
            PopupDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
