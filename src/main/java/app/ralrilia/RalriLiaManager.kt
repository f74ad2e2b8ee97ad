/*
 * Decides when to show an email-collection dialog and stores what the user submits in the profile.
 * Each of the three show methods checks a remote-config switch or the dialog's own eligibility,
 * along with the activity's lifecycle. It then registers a listener that removes itself on close
 * and shows the dialog with a style built by buildEmailConfig. Submitted emails go through
 * setUserEmail. initAnalytics initializes EmailDialog and routes its events to Analytics.
 */
package app.ralrilia

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ads.Analytics
import app.ads.Prefs
import app.remoteconfig.RemoteConfigManager
import app.subscriptions.SubscriptionEngine
import com.torverel.ivorysdk.core.Ivory_Java
import emailpopup.EmailDialog
import playback.PlaybackController
import tracking.EventTracker
import player.SoundPlayer
import emailconfig.EmailCollectionConfig
import journey.LegalPage
import net.syvovel.sleepsounds.R
import audio.AudioChannel

object RalriLiaManager {

    /**
     * Shared across calls and used only to open the paywall after a discount is applied.
     */
    private val soundPlayer = SoundPlayer()

    /**
     * Only the left image and close-button visibility vary, while colors and drawables are fixed.
     * isTrial is read from the current plan each time a config is built, so each dialog reflects
     * the plan at that moment.
     */
    private fun buildEmailConfig(
        isDiscountImage: Boolean = false,
        showCloseButton: Boolean = false,
    ): EmailCollectionConfig {
        return EmailCollectionConfig(
            style = EmailCollectionConfig.Style(
                titleTextColor = Color.WHITE,
                popupBackgroundColor = Color.parseColor("#0D0D29"),
                insetRingColor = Color.parseColor("#0D0D29"),
                heartDrawable = R.drawable.email_collection_arch,
                submitButtonTextColor = Color.parseColor("#F76678"),
                raysDrawable = R.drawable.email_collection_submit_button_active,
                submitButtonActiveTextColor = Color.WHITE,
                hintTextColor = Color.parseColor("#C2C2C2"),
                inputTextColor = Color.WHITE,
                leftImageResId = if (isDiscountImage) R.drawable.email_collection_discount_image else R.drawable.email_collection_main_image,
                showCloseButton = showCloseButton,

                ),
            content = EmailCollectionConfig.Content(
                termsOfUseUrl = LegalPage.TERMS_OF_USE.url,
                privacyPolicyUrl = Ivory_Java.ConsentHelper.GetPrivacyPolicyURL(),
                isTrial = SubscriptionEngine.peekInstance().currentPlan().isTrial
            )
        )
    }

    @JvmStatic
    fun initAnalytics(context: Context) {
        EmailDialog.init(context)
        // Every dialog event is forwarded with its bundle to Analytics.
        EmailDialog.instance().setTracker( object : EventTracker {
            override fun trackEvent(event: String, params: Bundle?) {
                Analytics.logEventWithBundle(event, params)
            }
        })
    }

    @JvmStatic
    fun showEmailDialog(activity: FragmentActivity) {
        if (!RemoteConfigManager.isSubEmailPopupEnabled()) {
            return
        }

        // Returns early if the activity is being torn down, because the dialog is shown on it.
        if (activity.isDestroyed || activity.isFinishing) return

        // The dialog is shown only once the upgrade screen has appeared at least twice: a count of
        // 2 passes, a count of 1 does not.
        val shouldShowOnUpgrade = Prefs.getUpgradeScreenDisplayCount() >= 2

        if (EmailDialog.instance().isEligible(PlaybackController.currentState())) {
            if (shouldShowOnUpgrade) {
                // A new listener is added for each show, and onClosed removes it so listeners do
                // not pile up across shows.
                EmailDialog.instance().addListener(object : EmailDialog.Listener {
                    override fun onEmailSubmitted(email: String, isConsentForEmail: Boolean, isFullPlusApplied: Boolean) {
                        setUserEmail(email, isConsentForEmail)
                        // When the full-plus discount was applied, the engine advances to the next
                        // plan and the paywall opens.
                        if (isFullPlusApplied) {
                            SubscriptionEngine.getInstance().showNextPlan()
                            // The activity is checked again because submission happens later than
                            // the show call, and the activity may have ended in between.
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                soundPlayer.openPaywall(activity, AudioChannel.EMAIL_COLLECTION)
                            }
                        }
                    }

                    override fun onClosed() {
                        EmailDialog.instance().removeListener(this)
                    }
                })


                // Uses the discount image, and the close button follows the remote keyboard-open
                // flag.
                EmailDialog.instance().show(
                    fragmentActivity = activity,
                    config = buildEmailConfig(isDiscountImage = true, showCloseButton = RemoteConfigManager.isSubEmailKeyboardOpen())
                )
            }
        }
    }

    @JvmStatic
    fun showEmailDialogOnLaunch(activity: FragmentActivity) {
        if (!RemoteConfigManager.isSessionEmailEnabled()) {
            return
        }

        if (activity.isDestroyed || activity.isFinishing) return

        // The remote session threshold and the app's launch count both feed the dialog's launch
        // eligibility check.
        val collectionThreshold = RemoteConfigManager.getRalriLiaAppSessions()
        val launchCount = Ivory_Java.Instance.Metrics.GetValueLong(Ivory_Java.SystemMetrics.APPLICATION_LaunchCount)


        if (!EmailDialog.instance().isEligibleOnLaunch(
                sessionRalriLia = collectionThreshold,
                launchCount = launchCount!!,
                stateProvider = PlaybackController.currentState()
            )) {
            return
        }

        EmailDialog.instance().addListener(object : EmailDialog.Listener {
            override fun onEmailSubmitted(email: String, isConsentForEmail: Boolean, isFullPlusApplied: Boolean) {
                setUserEmail(email, isConsentForEmail)
            }

            override fun onClosed() {
                EmailDialog.instance().removeListener(this)
            }
        })

        // Remote config chooses both the popup presentation and whether the close button is
        // visible.
        EmailDialog.instance().showOnLaunch(
            fragmentActivity = activity,
            config = buildEmailConfig(showCloseButton = RemoteConfigManager.isSessionEmailKeyboardOpen()),
            isPopup = RemoteConfigManager.isSessionPopupUi()
        )
    }

    @JvmStatic
    fun showEmailDialogOnResume(activity: FragmentActivity) {
        // This method has no remote-config gate, and it checks eligibility before the activity
        // state, the reverse order of the other two show methods.
        if (!EmailDialog.instance().isEligibleOnResume(PlaybackController.currentState())) {
            return
        }

        if (activity.isDestroyed || activity.isFinishing) return

        EmailDialog.instance().addListener(object : EmailDialog.Listener {
            override fun onEmailSubmitted(email: String, isConsentForEmail: Boolean, isFullPlusApplied: Boolean) {
                setUserEmail(email, isConsentForEmail)
            }

            override fun onClosed() {
                EmailDialog.instance().removeListener(this)
            }
        })

        // The close button is always shown on resume.
        EmailDialog.instance().showOnResume(
            fragmentActivity = activity,
            config = buildEmailConfig(showCloseButton = true)
        )
    }

    /**
     * Stores the email and the user's consent choice, and sets send consent to true whatever the
     * input. Refresh runs last so it sees the values just set.
     */
    private fun setUserEmail(email: String, isEmailConsent: Boolean) {
        Ivory_Java.Instance.UserProfile.SetUserEmail(email)
        Ivory_Java.Instance.UserProfile.SetUserEmailConsent(isEmailConsent)
        Ivory_Java.Instance.UserProfile.SetUserEmailSendConsent(true)
        Ivory_Java.Instance.SURUS.RefreshUserInformation()
    }
}
