/*
 * Shows the home screen: scene buttons and, when TrumpetSetup enables it, a styled carousel inside
 * a scroll view. Clicking a scene stores it, then either opens it at once or hands the opening to
 * PlaybackController when that controller asks to intercept; opening logs "scene_opened" with the
 * scene name and starts SoundActivity with the scene's ordinal. While resumed with the carousel
 * enabled, scroll changes are watched, and carousel.M is called when the carousel comes into view
 * and carousel.L when it leaves, with carouselVisible making each transition act once.
 * refreshCarousel can switch the carousel off for the rest of the fragment's life.
 */
package app.sounds;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ads.Analytics;
import app.ads.FontHelper;
import app.trumpet.TrumpetSetup;

import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;

import util.ViewUtils;

import playback.PlaybackController;

import kotlin.Unit;

import net.syvovel.relaxsounds.SoundActivity;
import net.syvovel.sleepsounds.R;

import analytics.EventParamsBuilder;

public class HomeFragment extends Fragment {

    private ViewGroup _rootView;
    private SoundScene selectedScene;
    /**
     * Read once when the fragment is constructed; disableCarouselIfNeeded can only turn it from
     * true to false.
     */
    private boolean carouselEnabled = TrumpetSetup.isHomeCarouselEnabled();
    private boolean carouselVisible = false;
    private ScrollView scrollView;
    private View carouselContainer;
    private TrumpetCarouselView carousel;
    /**
     * Held in a final field so the instance removed in setScrollListening(false) is the same one
     * that was added.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::updateCarouselPlayback;

    private void onSceneClicked(SoundScene scene, View v) {
        // Must be set before opening, because openScene may run later from the intercept callback
        // and reads this field.
        selectedScene = scene;

        PlaybackController ctrl = PlaybackController.INSTANCE;
        if (ctrl.shouldIntercept()) {
            ctrl.interceptSceneOpen(this::openSceneCallback);
        } else {
            openScene();
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        scrollView = getRootView().findViewById(R.id.scroll_view);
        carouselContainer = getRootView().findViewById(R.id.trumpet_carousel_container);
        carousel = getRootView().findViewById(R.id.trumpet_carousel);
        // fonts
        FontHelper.applyBoldFontIfEnabled(getRootView().findViewById(R.id.title_rain));
        FontHelper.applyBoldFontIfEnabled(getRootView().findViewById(R.id.title_nature));
        FontHelper.applyBoldFontIfEnabled(getRootView().findViewById(R.id.title_transport));
        FontHelper.applyBoldFontIfEnabled(getRootView().findViewById(R.id.title_white_noise));
        FontHelper.applyBoldFontIfEnabled(getRootView().findViewById(R.id.title_relax));
        // click listeners
        bindSceneButtons(getRootView());
        setupCarousel(getRootView());
        return getRootView();
    }

    /**
     * Fits the Kotlin callback that interceptSceneOpen takes; returning null serves as its Unit
     * result.
     */
    private Unit openSceneCallback() {
        openScene();
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void openScene() {
        Analytics.logEventWithParams("scene_opened", new EventParamsBuilder()
                .put("scene_name", selectedScene.name())
                .build());
        startSceneActivity(selectedScene);
    }

    private void startSceneActivity(SoundScene scene) {
        Intent intent = new Intent(getContext(), SoundActivity.class);
        // The scene travels as its enum ordinal under "scene_id", so the receiving side relies on
        // SoundScene's declaration order.
        intent.putExtra("scene_id", scene.ordinal());
        // NEW_TASK lets the activity start from the fragment's context even when that context is
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onScreenShown() {
        refreshCarousel();
    }

    public void onPlaybackStop() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // With the carousel disabled, no scroll listener is added and no visibility is tracked.
        if (!carouselEnabled) {
            return;
        }
        setScrollListening(true);
        // Visibility is measured once here, because the scroll listener only reports later scroll
        // changes.
        carouselVisible = isCarouselVisibleOnScreen();
        if (carouselVisible) {
            carousel.M();
        }
    }

    @Override
    public void onPause() {
        setScrollListening(false);
        carousel.L();
        carouselVisible = false;
        super.onPause();
    }


    private void setScrollListening(boolean listening) {
        if (listening) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        } else {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
    }

    private void updateCarouselPlayback() {
        if (scrollView == null || carousel == null) return;

        boolean visible = isCarouselVisibleOnScreen();
        // Acts only on transitions, so repeated scroll events while the carousel stays in or out
        // of view call neither M nor L again.
        if (carouselVisible == visible) {
            return;
        }
        carouselVisible = visible;
        if (visible) carousel.M();
        else        carousel.L();
    }

    private void bindSceneButtons(ViewGroup root) {
        for (SoundScene scene : SoundScene.values()) {
            // Each scene supplies its own text and picture view ids; the click goes on the
            // picture, and the name only gets the light font.
            TextView nameView = root.findViewById(scene.getTextId());
            FontHelper.applyLightFont(nameView);

            View viewToClick = root.findViewById(scene.getPicId());
            viewToClick.setOnClickListener(v -> onSceneClicked(scene, v));
        }
    }

    private void setupCarousel(ViewGroup root) {
        if (carouselEnabled){
            carouselContainer.setVisibility(View.VISIBLE);
            // This local variable looks up the same view id as the carousel field.
            TrumpetCarouselView carousel = root.findViewById(R.id.trumpet_carousel);
            carousel.H( "home");
            carousel.setTitleContainerStyle(titleContainer -> {
                // Both the start and end title padding are 24dp plus the page margin; top and
                // bottom come from the section title dimensions.
                int margin = ViewUtils.dpToPx(titleContainer.getContext(), 24.0F) + titleContainer.getResources().getDimensionPixelSize(R.dimen.page_margin);

                titleContainer.setPaddingRelative(margin, titleContainer.getResources().getDimensionPixelSize(R.dimen.section_title_top_margin), margin,
                        titleContainer.getResources().getDimensionPixelSize(R.dimen.section_title_bottom_margin));
                return null;
            });
            carousel.setIconStyle(iconView -> {
                TrumpetSetup.styleIcon(iconView);
                ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ViewUtils.dpToPx(iconView.getContext(), 3.0F);
                }
                iconView.setIconStyle(HomeFragment::setIconHeight);
                return null;
            });
            carousel.setTitleStyle(titleView -> {
                FontHelper.applyBoldFontIfEnabled(titleView);
                TrumpetSetup.styleTitle(titleView);
                titleView.setIncludeFontPadding(true);
                return null;
            });
            carousel.setCarouselStyle(carouselView -> {
                // Start padding works out to 8 + 17 − 14 = 11dp plus the page margin; the top is
                // 14dp, the bottom 18dp, and the end keeps its current padding.
                int startPadding = ViewUtils.dpToPx(carouselView.getContext(), 8.0F) + carouselView.getResources().getDimensionPixelSize(R.dimen.page_margin) + ViewUtils.dpToPx(carouselView.getContext(), 17.0F) - ViewUtils.dpToPx(carouselView.getContext(), 14.0F);
                carouselView.setPaddingRelative(startPadding, ViewUtils.dpToPx(carouselView.getContext(), 14.0F), carouselView.getPaddingEnd(), ViewUtils.dpToPx(carouselView.getContext(), 18.0F));
                return null;
            });
        }
        else {
            carouselContainer.setVisibility(View.GONE);
        }
    }

    private static Unit setIconHeight(ImageView iconView) {
        // Sets only the height, to 23.55dp converted to pixels for the current display.
        iconView.getLayoutParams().height = ViewUtils.dpToPx(iconView.getContext(), 23.55F);
        return null;
    }

    private void disableCarouselIfNeeded() {
        if (!carouselEnabled) return;

        // The setting is read again here; if it is still on, nothing changes.
        if (TrumpetSetup.isHomeCarouselEnabled()) return;

        carouselEnabled = false;
        carouselContainer.setVisibility(View.GONE);
        carousel.L();
    }

    private boolean isCarouselVisibleOnScreen() {
        // Reports not visible whenever the carousel is disabled or its views are missing, so
        // callers never call M in those cases.
        if (!carouselEnabled || scrollView == null || carousel == null) {
            return false;
        }

        return ViewUtils.isVisibleInScrollView(carousel, scrollView);
    }

    public void refreshCarousel() {
        // refreshCarousel is public and onScreenShown also calls it; the isAdded check skips the
        // work while the fragment is not attached.
        if (!isAdded()) return;
        disableCarouselIfNeeded();
    }

    protected ViewGroup getRootView() {
        return _rootView;
    }
}
