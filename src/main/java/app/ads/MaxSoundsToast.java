/*
 * Shows a short toast from a custom layout telling the user the configured maximum number of
 * sounds has been reached.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.sleepsounds.R;

public class MaxSoundsToast {

    public static void showMaxSoundsToast(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with a null parent because a toast view is never attached to an existing view
        // group.
        View layout = inflater.inflate(R.layout.toast_maximum_sounds, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        // Inserts the maximum count from the sounds config into the format string.
        text.setText(context.getString(R.string.toast_max_number_of_sounds_reached, AppModules.getInstance().getSoundsConfig().getMaxSoundsCount()));
        FontHelper.applyBoldFontIfEnabled(text);
        // The toast is built with the application context, while the layout above was inflated
        // from the caller's context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
