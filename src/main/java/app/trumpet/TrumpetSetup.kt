/*
 * Starts the PromoManager promotion SDK and holds the styling and visibility rules for its views.
 * init first calls initialize, then starts the SDK with an App description built from the device
 * locale and subscription state, with EventLogger for events and ConsentProvider for consent, and
 * sets both titles. The style functions size and colour the icon, title and carousel views in dp
 * and sp units. The is...Enabled checks combine a remote config flag with the absence of Play
 * Pass.
 */
package app.trumpet

import android.app.Application
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torverel.trumpet.model.App
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView
import com.torverel.trumpet.ui.icon.TrumpetIconView
import app.ads.Prefs
import app.remoteconfig.RemoteConfigManager
import util.ViewUtils
import playback.PlaybackController
import net.syvovel.sleepsounds.R
import promo.PromoManager

object TrumpetSetup {

    @JvmStatic
    fun init(application: Application) {
        // This call comes before any getInstance call below.
        PromoManager.initialize(application)
        // The locale gives the country and language codes passed in App.
        val locale = application.resources.configuration.locale
        PromoManager.getInstance().start(
            application,
            App(
                "Sleep Sounds",
                "com.example.sleepsounds",
                PlaybackController.isSubscribed(),
                locale.country,
                locale.language
            ),
            EventLogger,
            ConsentProvider
        )
        // The same localized string is used for both the primary and the secondary title.
        val title = application.getString(R.string.discover)
        PromoManager.getInstance().setPrimaryTitle(title)
        PromoManager.getInstance().setSecondaryTitle(title)
    }

    @JvmStatic
    fun styleIcon(iconView: TrumpetIconView) {
        iconView.setNotificationBadgeEnabled(false)
        iconView.setIconDrawableResource(R.drawable.ic_open_trumpet)
        // The view must already have layout params, or these writes fail on null.
        iconView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        iconView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val layoutParams = iconView.layoutParams
        // The 10dp end margin is applied only when the params support margins; otherwise it is
        // skipped.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.marginEnd = ViewUtils.dpToPx(iconView.context, 10f)
        }

        // Inside this block the receiver is the icon's image view, so scaleType and layoutParams
        // refer to it.
        iconView.setIconStyle {
            this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    @JvmStatic
    fun styleTitle(textView: TextView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                R.color.white
            )
        )
    }

    fun TrumpetCarouselView.styleCarousel(withTrailingSpace:Boolean=true) {
        setTitleContainerStyle {
            val leftPadding =
                if(withTrailingSpace) ViewUtils.dpToPx(context, 32f) else ViewUtils.dpToPx(context, 14f)
            val topPadding = ViewUtils.dpToPx(context, 14f)
            val rightPadding = ViewUtils.dpToPx(context, 32f)
            setPaddingRelative(
                leftPadding, topPadding,
                rightPadding, 0
            )
        }

        // Applies the shared icon styling, then a further style that sets the image height to
        // 18dp.
        setIconStyle {
            styleIcon(this)
            this.setIconStyle {
                layoutParams.height = ViewUtils.dpToPx(context, 18f)
            }
        }

        setTitleStyle {
            // styleTitle sets white 30sp text, and the next line lowers the size to 18sp while
            // keeping the colour.
            styleTitle(this)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }

        setCarouselStyle {

            val leftPadding =
                if(withTrailingSpace) ViewUtils.dpToPx(context, 6f) else 0
            val topPadding = ViewUtils.dpToPx(context, 12f)
            // The current end padding is read first, so setPaddingRelative leaves it unchanged.
            val rightPadding = paddingEnd
            val bottomPadding = ViewUtils.dpToPx(context, 16f)
            setPaddingRelative(leftPadding, topPadding, rightPadding, bottomPadding)
        }
    }

    @JvmStatic
    fun setTrackingEnabled(enabled: Boolean) {
        PromoManager.getInstance().setTrackingEnabled(enabled)
    }

    /**
     * Each carousel check is true only when its remote config flag is on and the user has no Play
     * Pass. Play Pass therefore turns off every carousel, whatever the flags say.
     */
    @JvmStatic
    fun isAnimalsCarouselEnabled(): Boolean =
        RemoteConfigManager.isSoundsAnimalsEnabled() && !Prefs.hasPlayPass()

    @JvmStatic
    fun isHomeCarouselEnabled(): Boolean =
        RemoteConfigManager.isCarouselHomeEnabled() && !Prefs.hasPlayPass()

    @JvmStatic
    fun isLullabiesCarouselEnabled(): Boolean =
        RemoteConfigManager.isSoundsLullabiesEnabled() && !Prefs.hasPlayPass()

    @JvmStatic
    fun isMusicCarouselEnabled(): Boolean =
        RemoteConfigManager.isSoundsMusicEnabled() && !Prefs.hasPlayPass()

    @JvmStatic
    fun isNatureCarouselEnabled(): Boolean =
        RemoteConfigManager.isSoundsNatureEnabled() && !Prefs.hasPlayPass()

    @JvmStatic
    fun isSettingsCarouselEnabled() : Boolean =
        RemoteConfigManager.isCarouselSettingsEnabled() && !Prefs.hasPlayPass()

    @JvmStatic
    fun isTransportCarouselEnabled() : Boolean =
        RemoteConfigManager.isSoundsTransportEnabled() && !Prefs.hasPlayPass()

    /**
     * The navigation icon follows the same rule: its remote flag must be on and Play Pass must be
     * absent.
     */
    @JvmStatic
    fun isNavIconEnabled() : Boolean =
        RemoteConfigManager.isNavIconEnabled() && !Prefs.hasPlayPass()
}
