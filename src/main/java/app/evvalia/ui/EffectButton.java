/*
 * Builds a tappable mixer button for one SoundEffect. The constructor inflates the layout, shows
 * the effect's volume as text, builds a pressed and normal background from the sound's icons, and
 * wires a click relay. The relay stamps the clicked view's tag with this EffectButton before
 * calling the outside listener, so one shared listener can tell buttons apart through v.getTag().
 * setVolume keeps the label and the wrapped SoundEffect in step.
 */
package app.evvalia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.FontHelper;
import app.sounds.SoundItem;
import app.evvalia.SoundEffect;

import net.syvovel.sleepsounds.R;

public class EffectButton {
    /**
     * Holds the inflated views, created once per EffectButton. The layout is inflated without a
     * parent, so the caller attaches getView() wherever it needs.
     */
    private static class EffectButtonViews {
        View root;

        TextView volumeText;
        ImageView overlay;
        Button button;

        EffectButtonViews(LayoutInflater inflater) {
            root = inflater.inflate(R.layout.component_btn_effect, null);
            button = root.findViewById(R.id.btnEffect);
            overlay = root.findViewById(R.id.btnEffectOverlay);
            volumeText = root.findViewById(R.id.textVolume);
            FontHelper.applyBoldFont(volumeText);
        }
    }

    private EffectButtonViews views;

    private Context context;

    private SoundEffect sound;
    private View.OnClickListener clickListener;


    public EffectButton(Context context, SoundEffect sound) {
        this.context = context;
        this.sound = sound;


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        views = new EffectButtonViews(inflater);
        views.volumeText.setText(String.valueOf(sound.getVolume()));
        buildBackground();
        bindClick();
    }

    private void buildBackground() {
        StateListDrawable bg = new StateListDrawable();


        // Layers are drawn in array order, so the sound icon sits underneath the frame drawable in
        // the normal state.
        LayerDrawable normal = new LayerDrawable(new Drawable[]{
                context.getResources().getDrawable(sound.getSound().getIconNormal()),
                context.getResources().getDrawable(R.drawable.btn_effect_normal),

        });

        LayerDrawable pressed = new LayerDrawable(new Drawable[]{
                context.getResources().getDrawable(sound.getSound().getIconPressed()),
                context.getResources().getDrawable(R.drawable.btn_effect_pressed),

        });

        // StateListDrawable uses the first entry whose states match. The pressed entry must
        // therefore be added before the empty catch-all set; in the other order the empty set
        // would match every state and the pressed look would never show.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);

        views.button.setBackgroundDrawable(bg);

        // Without an overlay, the overlay ImageView keeps whatever the layout gave it.
        if(sound.getSound().hasOverlay()) {
            views.overlay.setImageResource(sound.getSound().getIconOverlay());
        }
    }

    public void setVolume(int volume) {
        views.volumeText.setText(String.valueOf(volume));
        this.sound.setVolume(volume);
    }

    private void bindClick() {
        views.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored, and the tag is only set when a
                // listener exists.
                if(clickListener != null) {
                    v.setTag(EffectButton.this);
                    clickListener.onClick(v);
                }
            }
        });
    }

    public View getView() {
        return views.root;
    }

    public SoundItem getSound() {
        return sound.getSound();
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
