/*
 * Adapts the Google Mobile Ads SDK to the AdMediatorBridgeHelper contract: it starts the SDK, sets
 * up a group of mediated networks with the user's GDPR consent, and creates, reloads, shows and
 * releases banner, interstitial and rewarded ads. Initialization runs as a chain of callbacks.
 * Initialize may first wait for the MoPub mediator's SDK event, MobileAds then reports adapter
 * status to checkAdapterStatus, which may wait for the platform's GDPR status event, and
 * FinishSDKInitialization ends the chain by calling OnSDKInitializedNative. Ads handed back to the
 * base class are AdView, InterstitialAd or a RewardedVideoAdInstance wrapper. SDK listeners turn
 * load, show, click and reward events into the base class's On callbacks, with error codes mapped
 * to readable messages.
 */
package com.torverel.ivorysdk.admob;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.PinkiePie;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.torverel.ivorysdk.core.AdMediatorBridgeHelper;
import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.PlatformHelper;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import f.f.d.e0;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields. Progress through initialization is carried by the listeners and by
 * AdMediatorBridgeHelper's static TrySettingAdNetworkInitialized and IsAdNetworkInitialized
 * checks. Most methods that take an ad object cast it without a type check, so they accept only
 * objects made by this class's own load methods.
 */
final public class AdMobAdMediatorBridgeHelper extends AdMediatorBridgeHelper
{
    /**
     * Tag for the Log.e messages written when the app's own package info cannot be read during
     * MoPub or Smaato setup.
     */
    private static final String LOG_TAG = "ivorysdk_admob";

    /**
     * Keeps the ad unit id next to the RewardedAd because ReloadRewardedVideo builds a new
     * RewardedAd for the same id instead of reusing the old one. This wrapper, not the RewardedAd,
     * is the handle the base class holds and passes back.
     */
    private final static class RewardedVideoAdInstance
    {
        String adUnitId;
        RewardedAd rewardedAd;

        RewardedVideoAdInstance(String adUnitId, RewardedAd rewardedAd)
        {
            this.adUnitId = adUnitId;
            this.rewardedAd = rewardedAd;
        }
    }

    /**
     * Last step of the initialization chain, reached from checkAdapterStatus either directly or
     * after the GDPR status event. It configures the mediated networks and then signals
     * completion.
     */
    private void FinishSDKInitialization()
    {
        PlatformHelper platformHelper = PlatformHelper.Instance;
        Activity platformActivity = platformHelper.GetActivity();
        // With no usable activity it returns before OnSDKInitializedNative, so this call reports
        // neither success nor failure to the base class.
        if ((platformActivity == null) || platformActivity.isFinishing())
        {
            return;
        }

        // Forwards pause and resume of every activity.
        final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
                new Application.ActivityLifecycleCallbacks()
                {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
                    {
                    }

                    @Override
                    public void onActivityStarted(Activity activity)
                    {
                    }

                    @Override
                    public void onActivityResumed(Activity activity)
                    {
                        e0.h(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity)
                    {
                        e0.g(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity)
                    {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
                    {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity)
                    {
                    }
                };

        Application platformApplication = platformActivity.getApplication();
        // Registered on the application rather than the activity, so the callbacks also see
        // activities other than the platform activity.
        platformApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // Consent is passed on only when both flags hold: the status must be exactly SubjectToGDPR
        // and HasGDPRConsent must be true. Any other status, including Initializing, leaves every
        // network's consent setting untouched.
        boolean subjectToGDPR = (platformHelper.GetSubjectToGDPRStatus() ==
                PlatformHelper.SubjectToGDPRStatus.SubjectToGDPR);

        boolean consentGDPR = platformHelper.HasGDPRConsent();

        // AppLovin is started here only when TrySettingAdNetworkInitialized returns true for the
        // name "AppLovinSDK".
        if (AdMediatorBridgeHelper.TrySettingAdNetworkInitialized("AppLovinSDK"))
        {
            AppLovinSdk.initializeSdk(platformActivity);
        }

        // Each consent block below repeats the same two-flag test. It runs whether or not the
        // matching network was started in this method.
        if (subjectToGDPR && consentGDPR)
        {
            AppLovinPrivacySettings.setHasUserConsent(true, platformActivity);
        }

        if (subjectToGDPR && consentGDPR)
        {
            InneractiveAdManager.setGdprConsent(true);
        }

        if (subjectToGDPR && consentGDPR)
        {
            // The keys are set inside a try only because JSONObject.put declares JSONException. On
            // failure the trace is printed and the object is still passed on with whatever keys
            // were set.
            JSONObject inMobiConsentObject = new JSONObject();
            try
            {
                inMobiConsentObject.put("gdpr_consent_available", true);
                inMobiConsentObject.put("gdpr", "1");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            com.google.ads.mediation.inmobi.c.b(inMobiConsentObject);
        }

        if (subjectToGDPR && consentGDPR)
        {
            e0.i(true);
        }

        // MoPub is started only if this name check passes and the app manifest carries a non-empty
        // MoPubAdUnitId meta-data entry.
        boolean enableMoPubAdapter = AdMediatorBridgeHelper.TrySettingAdNetworkInitialized("MoPub");
        if (enableMoPubAdapter)
        {
            String mopubAdUnitId = null;
            try
            {
                ApplicationInfo applicationInfo = platformActivity.getPackageManager()
                        .getApplicationInfo(platformActivity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                // Any meta-data type is accepted and turned into text with toString, so a numeric
                // entry such as 12345 becomes the id "12345".
                Object mopubAdUnitIdObject = bundle.get("MoPubAdUnitId");
                if (mopubAdUnitIdObject != null)
                {
                    mopubAdUnitId = mopubAdUnitIdObject.toString();
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // A lookup failure is only logged. mopubAdUnitId stays null and the MoPub setup
                // below is skipped.
                Log.e(LOG_TAG, e.getMessage());
            }

            if ((mopubAdUnitId != null) && !mopubAdUnitId.isEmpty())
            {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopubAdUnitId).build();
                MoPub.initializeSdk(platformActivity, sdkConfiguration, null);

                // Consent is granted only after initializeSdk has been called, and only if
                // getPersonalInformationManager returns an object.
                if (subjectToGDPR && consentGDPR)
                {
                    PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                    if (personalInfoManager != null)
                    {
                        personalInfoManager.grantConsent();
                    }
                }
            }
        }

        if (subjectToGDPR && consentGDPR)
        {
            com.my.target.common.c.c(true);
        }

        // Same pattern as MoPub: Smaato starts only if the name check passes and the manifest has
        // a non-empty SmaatoPublisherId meta-data entry.
        boolean enableSmaatoAdapter = AdMediatorBridgeHelper.TrySettingAdNetworkInitialized("SmaatoSDK");
        if (enableSmaatoAdapter)
        {
            String smaatoPublisherId = null;

            try
            {
                ApplicationInfo applicationInfo = platformActivity.getPackageManager()
                        .getApplicationInfo(platformActivity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                Object smaatoPublisherIdObject = bundle.get("SmaatoPublisherId");
                if (smaatoPublisherIdObject != null)
                {
                    smaatoPublisherId = smaatoPublisherIdObject.toString();
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // Logged only. smaatoPublisherId stays null, so SmaatoSdk.init is not called.
                Log.e(LOG_TAG, e.getMessage());
            }

            if ((smaatoPublisherId != null) && !smaatoPublisherId.isEmpty())
            {
                // The builder gets no settings, so Smaato receives a default Config together with
                // the application and the publisher id.
                Config.ConfigBuilder configBuilder = Config.builder();

                SmaatoSdk.init(platformActivity.getApplication(), configBuilder.build(), smaatoPublisherId);
            }
        }

        if (subjectToGDPR && consentGDPR)
        {
            // Unity consent is set as the gdpr.consent key on a MetaData object and then
            // committed.
            MetaData metaData = new MetaData(platformActivity);
            metaData.set("gdpr.consent", true);
            metaData.commit();
        }

        if (subjectToGDPR && consentGDPR)
        {
            com.vungle.mediation.c.c(Vungle.Consent.OPTED_IN, "1.0.0");
        }

        // Reached only when the activity check at the top passed; every branch above falls through
        // to this call.
        OnSDKInitializedNative();
    }

    /**
     * Returns true on both paths. Success or failure is reported later through
     * OnSDKInitializedNative or OnSDKInitializeFailedNative, not by this return value.
     */
    @Override
    protected boolean Initialize(final Activity activity, final String testDeviceId)
    {
        // Make sure we initialize after MoPub if one is enabled.
        Ivory_Java ivory = Ivory_Java.Instance;

        boolean moPubAdMediatorEnabled = ivory.Ads.HasAdMediator("MoPub");
        // If MoPub is a configured mediator but not yet initialized, this call returns without
        // starting MobileAds. The one-time listener re-enters Initialize through initializeAdMob
        // when the mediator SDK event fires, carrying activity and testDeviceId along.
        if (moPubAdMediatorEnabled && !AdMediatorBridgeHelper.IsAdNetworkInitialized("MoPub"))
        {
            ivory.Events.AddOneTimeListener(
                    Ivory_Java.SystemEvents.ADS_AD_MEDIATOR_SDK_Initialized,
                    new Ivory_Java.EventListener()
                    {
                        @Override
                        public void OnEvent(String eventName, String eventData)
                        {
                            initializeAdMob(activity, testDeviceId, eventName, eventData);
                        }
                    }
            );
            return true;
        }

        // MobileAds reports adapter status asynchronously to onInitializationStatus, which
        // forwards it to checkAdapterStatus.
        MobileAds.initialize(
                activity,
                new OnInitializationCompleteListener()
                {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus)
                    {
                        onInitializationStatus(initializationStatus);
                    }
                }
        );

        return true;
    }

    /**
     * adObject must be the InterstitialAd returned by LoadInterstitial; anything else fails the
     * cast.
     */
    @Override
    public boolean IsInterstitialLoaded(Object adObject)
    {
        InterstitialAd interstitialAd = (InterstitialAd)adObject;
        return interstitialAd.isLoaded();
    }

    /**
     * Checks the wrapped RewardedAd, so the argument must be a RewardedVideoAdInstance made by
     * this class.
     */
    @Override
    public boolean IsRewardedVideoLoaded(Object adObject)
    {
        RewardedVideoAdInstance rewardedVideoAdInstance = (RewardedVideoAdInstance)adObject;
        return rewardedVideoAdInstance.rewardedAd.isLoaded();
    }

    /**
     * Returns the AdView at once. Load results arrive later through the listener, which reports
     * against the same adView object the caller holds.
     */
    @Override
    protected View LoadBanner(Activity activity, final String adUnitId, float width, float height, String placementName, JSONObject customProperties)
    {
        final AdView adView = new AdView(activity);
        // The int cast truncates width and height to whole numbers, so 320.9 by 50.5 becomes a 320
        // by 50 ad size.
        adView.setAdSize(new com.google.android.gms.ads.AdSize((int)width, (int)height));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(
                new com.google.android.gms.ads.AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        OnBannerLoaded(adView);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error)
                    {
                        String message;
                        // Only the four AdRequest error constants get specific text. Any other
                        // code gets the generic unknown-error message.
                        switch (error.getCode())
                        {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                message = "Something happened internally; for instance, an invalid response was received from the ad server.";
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                message = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                message = "The ad request was unsuccessful due to network connectivity.";
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                                break;
                            default:
                                message = "There was an unknown error.";
                                break;
                        }
                        OnBannerLoadFailed(adView, message);
                    }

                    // The opening and closing of the banner's full-screen content are reported as
                    // modal shown and modal hidden.
                    @Override
                    public void onAdOpened()
                    {
                        OnBannerModalShown(adView);
                    }

                    @Override
                    public void onAdClosed()
                    {
                        OnBannerModalHidden(adView);
                    }

                    @Override
                    public void onAdClicked()
                    {
                        OnBannerModalClicked(adView);
                    }

                    // Leaving the application is not reported to the base class.
                    @Override
                    public void onAdLeftApplication()
                    {
                    }
                }
        );

        // Debug keywords are attached as one keyword string and are not split, so "test ad"
        // becomes the single keyword "test ad". An empty string means the request carries no
        // keyword.
        String keywordsString = Ivory_Java.Instance.Debug.GetDebugKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!keywordsString.isEmpty())
        {
            builder = builder.addKeyword(keywordsString);
        }

        AdRequest adRequest = builder.build();
        PinkiePie.DianePie();

        return adView;
    }

    /**
     * Returns the InterstitialAd itself as the handle, and the listener reports every event
     * against that same object.
     */
    @Override
    public Object LoadInterstitial(Activity activity, String adUnitId, String placementName, JSONObject customProperties)
    {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(
            new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    OnInterstitialLoaded(interstitialAd);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error)
                {
                    String message;
                    switch (error.getCode())
                    {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            message = "Something happened internally; for instance, an invalid response was received from the ad server.";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            message = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            message = "The ad request was unsuccessful due to network connectivity.";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                            break;
                        default:
                            message = "There was an unknown error.";
                            break;
                    }
                    OnInterstitialLoadFailed(interstitialAd, message);
                }

                // The SDK gives one open event, so will-show and shown fire back to back in that
                // order. onAdClosed does the same for will-hide and hidden.
                @Override
                public void onAdOpened()
                {
                    OnInterstitialWillShow(interstitialAd);
                    OnInterstitialShown(interstitialAd);
                }

                @Override
                public void onAdClosed()
                {
                    OnInterstitialWillHide(interstitialAd);
                    OnInterstitialHidden(interstitialAd);
                }

                @Override
                public void onAdClicked()
                {
                    OnInterstitialClicked(interstitialAd);
                }

                @Override
                public void onAdLeftApplication()
                {
                }
            }
        );

        String keywordsString = Ivory_Java.Instance.Debug.GetDebugKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!keywordsString.isEmpty())
        {
            builder = builder.addKeyword(keywordsString);
        }

        final AdRequest adRequest = builder.build();
        PinkiePie.DianePie();

        return interstitialAd;
    }

    /**
     * Takes the activity from PlatformHelper rather than as a parameter, and returns the wrapper
     * before any load result is known.
     */
    @Override
    public Object LoadRewardedVideo(String adUnitId)
    {
        final RewardedAd rewardedAd = new RewardedAd(
            PlatformHelper.Instance.GetActivity(),
            adUnitId
        );
        final RewardedVideoAdInstance rewardedVideoAdInstance = new RewardedVideoAdInstance(adUnitId, rewardedAd);

        String keywordsString = Ivory_Java.Instance.Debug.GetDebugKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!keywordsString.isEmpty())
        {
            builder = builder.addKeyword(keywordsString);
        }

        final AdRequest adRequest = builder.build();

        // The callback reports with the same wrapper that this method returns, so the base class
        // can match results to the handle it holds.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback()
        {
            @Override
            public void onRewardedAdLoaded()
            {
                OnRewardedVideoLoadedNative(rewardedVideoAdInstance);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error)
            {
                String message;
                switch (error.getCode())
                {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        message = "Something happened internally; for instance, an invalid response was received from the ad server.";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        message = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        message = "The ad request was unsuccessful due to network connectivity.";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                        break;
                    default:
                        message = "There was an unknown error.";
                        break;
                }
                OnRewardedVideoLoadFailedNative(rewardedVideoAdInstance, message);
            }
        };

        PinkiePie.DianePie();

        return rewardedVideoAdInstance;
    }

    /**
     * Reads the debug keywords again and builds a new request. It returns true regardless of the
     * load outcome.
     */
    @Override
    protected boolean ReloadBanner(View banner)
    {
        AdView adView = (AdView)banner;

        String keywordsString = Ivory_Java.Instance.Debug.GetDebugKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!keywordsString.isEmpty())
        {
            builder = builder.addKeyword(keywordsString);
        }

        final AdRequest adRequest = builder.build();
        PinkiePie.DianePie();

        return true;
    }

    /**
     * Same steps as ReloadBanner for an InterstitialAd from LoadInterstitial, also returning true
     * regardless of outcome.
     */
    @Override
    public boolean ReloadInterstitial(Object interstitial)
    {
        InterstitialAd interstitialAd = (InterstitialAd)interstitial;

        String keywordsString = Ivory_Java.Instance.Debug.GetDebugKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!keywordsString.isEmpty())
        {
            builder = builder.addKeyword(keywordsString);
        }

        final AdRequest adRequest = builder.build();
        PinkiePie.DianePie();

        return true;
    }

    /**
     * Builds a new RewardedAd and wrapper for the same ad unit id instead of reusing the old ad.
     * The callback below names reloadedRewardedVideoAdInstance, so its reports refer to the new
     * wrapper, not to adObject. Returns true regardless of outcome.
     */
    @Override
    public boolean ReloadRewardedVideo(Object adObject)
    {
        RewardedVideoAdInstance rewardedVideoAdInstance = (RewardedVideoAdInstance)adObject;

        final RewardedAd rewardedAd = new RewardedAd(
            PlatformHelper.Instance.GetActivity(),
            rewardedVideoAdInstance.adUnitId
        );
        final RewardedVideoAdInstance reloadedRewardedVideoAdInstance = new RewardedVideoAdInstance(rewardedVideoAdInstance.adUnitId, rewardedAd);

        String keywordsString = Ivory_Java.Instance.Debug.GetDebugKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!keywordsString.isEmpty())
        {
            builder = builder.addKeyword(keywordsString);
        }

        final AdRequest adRequest = builder.build();

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback()
        {
            @Override
            public void onRewardedAdLoaded()
            {
                OnRewardedVideoLoadedNative(reloadedRewardedVideoAdInstance);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error)
            {
                String message;
                switch (error.getCode())
                {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        message = "Something happened internally; for instance, an invalid response was received from the ad server.";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        message = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        message = "The ad request was unsuccessful due to network connectivity.";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                        break;
                    default:
                        message = "There was an unknown error.";
                        break;
                }
                OnRewardedVideoLoadFailedNative(reloadedRewardedVideoAdInstance, message);
            }
        };

        PinkiePie.DianePie();

        return true;
    }

    /**
     * Returns false, with no callback, when the ad has not finished loading.
     */
    @Override
    public boolean ShowInterstitial(Object interstitial)
    {
        InterstitialAd interstitialAd = (InterstitialAd)interstitial;
        if (interstitialAd.isLoaded())
        {
            PinkiePie.DianePie();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Not an override. It launches the Google mediation test suite on the UI thread and does
     * nothing when no live activity is available.
     */
    public void ShowMediationTestSuite()
    {
        final Activity platformActivity = PlatformHelper.Instance.GetActivity();
        if ((platformActivity == null) || platformActivity.isFinishing())
        {
            return;
        }
        platformActivity.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        MediationTestSuite.launch(platformActivity);
                    }
                }
        );
    }

    /**
     * Like ShowInterstitial, it returns false with no callback when the wrapped ad is not loaded.
     * The show callback is built for each call and reports against the wrapper passed in.
     */
    @Override
    public boolean ShowRewardedVideo(Object adObject)
    {
        final RewardedVideoAdInstance rewardedVideoAdInstance = (RewardedVideoAdInstance)adObject;
        if (rewardedVideoAdInstance.rewardedAd.isLoaded())
        {
            RewardedAd rewardedAd = rewardedVideoAdInstance.rewardedAd;
            Activity activity = PlatformHelper.Instance.GetActivity();
            RewardedAdCallback adCallback = new RewardedAdCallback()
            {
                @Override
                public void onRewardedAdOpened()
                {
                    OnRewardedVideoWillShowNative(rewardedVideoAdInstance);
                    OnRewardedVideoShownNative(rewardedVideoAdInstance);
                }

                @Override
                public void onRewardedAdClosed()
                {
                    OnRewardedVideoWillHideNative(rewardedVideoAdInstance);
                    OnRewardedVideoHiddenNative(rewardedVideoAdInstance);
                }

                // The reward reaches the base class as JSON text: type "coins" with amount 10
                // gives {"type":"coins","amount":10}. If building the JSON throws, the trace is
                // printed and no reward callback is made.
                @Override
                public void onUserEarnedReward(RewardItem rewardItem)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", rewardItem.getType());
                        jsonObject.put("amount", rewardItem.getAmount());
                        OnRewardedVideoRewardedNative(rewardedVideoAdInstance, jsonObject.toString());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(AdError error)
                {
                    String message;
                    // Plain numbers are matched here, not named constants. Codes 0 to 3 get
                    // specific text, for example 2 gives the not-loaded message, and any other
                    // code gets the unknown-error text.
                    switch (error.getCode())
                    {
                        case 0:
                            message = "Something happened internally.";
                            break;
                        case 1:
                            message = "The rewarded ad has already been shown.";
                            break;
                        case 2:
                            message = "The ad has not been successfully loaded.";
                            break;
                        case 3:
                            message = "The ad can not be shown when the app is not in foreground.";
                            break;
                        default:
                            message = "There was an unknown error.";
                            break;
                    }
                    OnRewardedVideoPlayFailedNative(rewardedVideoAdInstance, message);
                }
            };
            PinkiePie.DianePie();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Casts back to the AdView made by LoadBanner and calls destroy on it.
     */
    @Override
    protected void UnloadBanner(View banner)
    {
        final AdView adView = (AdView)banner;
        adView.destroy();
    }

    /**
     * Clearing the listener means later SDK events for this ad no longer reach the base-class
     * callbacks.
     */
    @Override
    public void UnloadInterstitial(Object interstitial)
    {
        InterstitialAd interstitialAd = (InterstitialAd)interstitial;
        interstitialAd.setAdListener(null);
    }

    @Override
    public void UnloadRewardedVideo(Object adObject)
    {
    }

    // Entry points used by the initialization and event listeners.
    private void initializeFromCallback(Activity activity, String testDeviceId, String eventName, String eventData)
    {
        // Runs the full Initialize check again. If MoPub is still not initialized when the event
        // arrives, another one-time wait is registered.
        Initialize(activity, testDeviceId);
    }


    /**
     * One adapter in the READY state is enough to count as success. An empty map, or every adapter
     * in another state, leads to the failure callback.
     */
    private void checkAdapterStatus(InitializationStatus initializationStatus)
    {
        boolean initializeSuccess = false;
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet())
        {
            AdapterStatus status = entry.getValue();
            AdapterStatus.State initializeState = status.getInitializationState();
            if (initializeState == AdapterStatus.State.READY)
            {
                initializeSuccess = true;
            }
        }

        if (initializeSuccess)
        {
            PlatformHelper platformHelper = PlatformHelper.Instance;
            // While the platform GDPR status is still Initializing, finishing waits for the
            // one-time status event, so the consent test in FinishSDKInitialization sees a settled
            // status.
            if (platformHelper.GetSubjectToGDPRStatus() == PlatformHelper.SubjectToGDPRStatus.Initializing)
            {
                Ivory_Java ivory = Ivory_Java.Instance;
                ivory.Events.AddOneTimeListener(
                        Ivory_Java.SystemEvents.PLATFORM_GDPR_StatusInitialized,
                        new Ivory_Java.EventListener()
                        {
                            @Override
                            public void OnEvent(String eventName, String eventData)
                            {
                                onGdprStatusInitialized(eventName, eventData);
                            }
                        }
                );
            }
            else
            {
                FinishSDKInitialization();
            }
        }
        else
        {
            OnSDKInitializeFailedNative("AdMob failed to initialize. This should never happen.");
        }
    }

    /**
     * Both arguments are ignored; only the arrival of the event matters.
     */
    private void handleGdprStatusInitialized(String previousStatus,String changedStatus)
    {
        FinishSDKInitialization();
    }

    /**
     * Public relay called by the MoPub wait listener in Initialize; it passes straight to
     * initializeFromCallback.
     */
    public void initializeAdMob(Activity activity, String testDeviceId, String eventName, String eventData)
    {
        initializeFromCallback(activity, testDeviceId, eventName, eventData);
    }

    /**
     * Called by the MobileAds completion listener in Initialize.
     */
    public void onInitializationStatus(InitializationStatus initializationStatus)
    {
        checkAdapterStatus(initializationStatus);
    }

    /**
     * Called by the one-time GDPR listener, which passes the event's name and data in
     * previousStatus and changedStatus.
     */
    public void onGdprStatusInitialized(String previousStatus, String changedStatus)
    {
        handleGdprStatusInitialized(previousStatus, changedStatus);
    }
}
