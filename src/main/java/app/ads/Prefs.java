/*
 * Wraps the app's default SharedPreferences behind typed keys so settings are read and written
 * with their declared type and default. Each PrefKey pairs a stored name with a value class and a
 * default; get and put dispatch on that class and handle Boolean, String, Integer and Long only.
 * Structured values are kept as JSON strings through the readJson and writeJson methods, and a few
 * flags use raw string keys with their own getters and setters. init must run before any other
 * call, since every method goes through the static prefs field it sets.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.evvalia.JsonParser;
import app.evvalia.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prefs
{
    public static final PrefKey<Integer> lastSeenAppsVersion = new PrefKey<>("LAST_SEEN_APPS_VERSION", Integer.class, 0);
    public static final PrefKey<Boolean> eulaAccepted = new PrefKey<>("EULA_ACCEPTED", Boolean.class, false);
    public static final PrefKey<Boolean> termsUpdatedDialogNeeded = new PrefKey<>("IS_TERMS_UPDATED_DIALOG_NEEDED", Boolean.class, true);
    public static final PrefKey<Boolean> adFreeVersionPurchased = new PrefKey<>("IS_AD_FREE_VERSION_PURCHASED", Boolean.class, false);
    public static final PrefKey<Integer> gongTimeBeforeTimerElapsed = new PrefKey<>("GONG_TIME_BEFORE_TIMER_ELAPSED", Integer.class, -1);
    public static final PrefKey<Integer> lastPlayedSongId = new PrefKey<>("LAST_PLAYED_SONG_ID", Integer.class, 0);
    public static final PrefKey<Long> timerStartedTime = new PrefKey<>("TIMER_STARTED_TIME", Long.class, 0L);
    public static final PrefKey<Long> timerDurationInMillis = new PrefKey<>("TIMER_DURATION_IN_MILLIS", Long.class, 0L);
    public static final PrefKey<String> preselectedLang = new PrefKey<>("PRESELECTED_LANG", String.class, null);
    public static final PrefKey<Long> fadeOutTimeInMs = new PrefKey<>("FADE_OUT_TIME_IN_MS", Long.class, 10000L);
    public static final PrefKey<Integer> selectedSceneId = new PrefKey<>("SELECTED_SCENE_ID", Integer.class, -1);
    public static final PrefKey<Integer> customTimerLastSelectedMinutes = new PrefKey<>("CUSTOM_TIMER_LAST_SELECTED_MINUTES", Integer.class, 90);
    public static final PrefKey<JSONArray> soundStates = new PrefKey<>("SOUND_STATES", JSONArray.class, null);
    public static final PrefKey<Integer> lastActiveSoundsProvider = new PrefKey<>("LAST_ACTIVE_SOUNDS_PROVIDER", Integer.class, -1);
    public static final PrefKey<Boolean> hasSeenSubscriptionScreen = new PrefKey<>("HAS_SEEN_SUBSCRIPTION_SCREEN", Boolean.class, false);
    public static final PrefKey<Long> appBackgroundedTimestamp = new PrefKey<>("APP_BACKGROUNDED_TIMESTAMP", Long.class, 0L);
    public static final PrefKey<Boolean> hasSeenOnboarding = new PrefKey<>("HAS_SEEN_ONBOARDING", Boolean.class, false);
    public static final PrefKey<Boolean> useLegacyUi = new PrefKey<>("USE_LEGACY_UI", Boolean.class, false);
    public static final PrefKey<Boolean> hasSeenWhatsNewPopup = new PrefKey<>("HAS_SEEN_WHATS_NEW_POPUP4", Boolean.class, false);
    public static final PrefKey<Boolean> hasSubscribedBefore = new PrefKey<>("HAS_SUBSCRIBED_BEFORE", Boolean.class, false);
    /**
     * Private, so the count changes only through incrementUpgradeScreenDisplayCount and is read
     * through getUpgradeScreenDisplayCount.
     */
    private static final PrefKey<Long> upgradeScreenDisplayCount = new PrefKey<>("KEY_UPGRADE_SCREEN_DISPLAY_COUNT", Long.class, 0L);
    public static final PrefKey<Boolean> upgradeScreenClosedFlag = new PrefKey<>("KEY_FLAG_UPGRADE_SCREEN_CLOSED", Boolean.class, false);
    public static final PrefKey<Boolean> ownsIap = new PrefKey<>("KEY_OWNS_IAP", Boolean.class, false);
    public static final PrefKey<Boolean> premiumOwnsSubscription = new PrefKey<>("KEY_PREMIUM_OWNS_SUBSCRIPTION", Boolean.class, false);

    /**
     * Set by init and null until then; any read or write before init fails with a
     * NullPointerException.
     */
    private static SharedPreferences prefs;

    /**
     * Describes one stored value: the name is the SharedPreferences key, the type selects the
     * getter and setter used by get and put, and the default is what get returns when nothing is
     * stored.
     */
    public static class PrefKey<T>
    {
        private String name;
        private Class<T> type;
        private T defaultValue;

        public PrefKey(String name, Class<T> type, T defaultValue)
        {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
        }

        public Class<T> getType()
        {
            return type;
        }

        public T getDefaultValue()
        {
            return defaultValue;
        }

        public String getName()
        {
            return name;
        }
    }

    /**
     * Merges the given permissions into the stored set; duplicates collapse, so a stored {A} plus
     * A and B leaves {A, B}.
     */
    public static void addPermanentlyDeniedPermissions(@NonNull @Size(min = 1) String... permissions)
    {
        Set<String> currentDeniedPermissions = getPermanentlyDeniedPermissions();
        if(currentDeniedPermissions == null)
        {
            currentDeniedPermissions = new HashSet<>();
        }
        else
        {
            // The set returned by SharedPreferences must not be modified in place
            currentDeniedPermissions = new HashSet<>(currentDeniedPermissions);
        }
        currentDeniedPermissions.addAll(Arrays.asList(permissions));
        setPermanentlyDeniedPermissions(currentDeniedPermissions);
    }

    public static void init(Context context)
    {
        // Later calls keep the first instance, so passing another context has no effect.
        if(prefs == null)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Returns an empty list when nothing is stored. On a JSON error the exception is logged and
     * reading stops, so the list holds the elements parsed before the failing one: if the third
     * element is not an object, the first two are returned.
     */
    public static <T> List<T> readJsonArray(PrefKey<JSONArray> arrayKey, JsonParser<T> parser)
    {
        List<T> list = new ArrayList<>();
        try
        {
            String jsonArray = prefs.getString(arrayKey.getName(), "");
            if(jsonArray.equals("") == false)
            {
                JSONArray array = new JSONArray(jsonArray);
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject jsonObject = array.getJSONObject(i);
                    list.add(parser.parse(jsonObject));
                }
            }
        }
        catch(JSONException e)
        {
            Log.e("readJsonObject", e.toString());
            Analytics.logError(e);
        }

        return list;
    }

    /**
     * Returns null both when the key is absent or was written empty by writeJsonObject with a null
     * object, and when the stored text cannot be parsed.
     */
    @Nullable
    public static <T> T readJsonObject(PrefKey<JSONObject> objectKey, JsonParser<T> parser)
    {
        T object = null;
        try
        {
            String jsonString = prefs.getString(objectKey.getName(), "");
            if(jsonString.equals("") == false)
            {
                JSONObject jsonObject = new JSONObject(jsonString);
                object = parser.parse(jsonObject);
            }
        }
        catch(JSONException e)
        {
            Log.e("readJsonObject", e.toString());
            Analytics.logError(e);
        }

        return object;
    }

    /**
     * Each branch passes the key's default to the matching SharedPreferences getter; Integer and
     * Long defaults are unboxed, so those keys need non-null defaults. A key of any other class,
     * such as soundStates with JSONArray, throws IllegalArgumentException, and the getters throw
     * ClassCastException if the name holds a value of another type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(PrefKey<T> key)
    {
        T result;

        if(key.getType() == Boolean.class)
        {
            Boolean tmpResult = prefs.getBoolean(key.getName(), (Boolean)key.getDefaultValue());
            result = key.getType().cast(tmpResult);
        }
        else if(key.getType() == String.class)
        {
            String tmpResult = prefs.getString(key.getName(), (String)key.getDefaultValue());
            result = key.getType().cast(tmpResult);
        }
        else if(key.getType() == Integer.class)
        {
            int tmpResult = prefs.getInt(key.getName(), (Integer)key.getDefaultValue());
            result = key.getType().cast(tmpResult);
        }
        else if(key.getType() == Long.class)
        {
            long tmpResult = prefs.getLong(key.getName(), (Long)key.getDefaultValue());
            result = key.getType().cast(tmpResult);
        }
        else
        {
            throw new IllegalArgumentException("Unsupported key class");
        }

        return result;
    }

    /**
     * A null set makes putStringSet remove the key, after which getPermanentlyDeniedPermissions
     * returns null again.
     */
    public static void setPermanentlyDeniedPermissions(@Nullable Set<String> deniedPermissions)
    {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet("KEY_PERMANENTLY_DENIED_PERMISSIONS", deniedPermissions);
        edit.apply();
    }

    /**
     * If an element's toJson throws, the elements added before it are still written, so a failure
     * stores a shorter array instead of keeping the old value.
     */
    public static void writeJsonArray(PrefKey<JSONArray> arrayKey, Collection<? extends JsonSerializable> array)
    {
        JSONArray jsonArray = new JSONArray();

        try
        {
            for(JsonSerializable s : array)
            {
                jsonArray.put(s.toJson());
            }
        }
        catch(JSONException e)
        {
            Log.e("writeJsonObject", e.toString());
            Analytics.logError(e);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(arrayKey.getName(), jsonArray.toString());
        edit.apply();
    }

    public static void writeJsonObject(PrefKey<JSONObject> objectKey, JsonSerializable object)
    {
        try
        {
            SharedPreferences.Editor edit = prefs.edit();
            // A null object is stored as an empty string, which readJsonObject treats as absent.
            // If toJson throws, apply is never reached and the previous value stays.
            edit.putString(objectKey.getName(), object == null ? "" : object.toJson().toString());
            edit.apply();
        }
        catch(JSONException e)
        {
            Log.e("writeJsonObject", e.toString());
            Analytics.logError(e);
        }
    }

    /**
     * Errors inside the branches, such as an unsupported key class or a null value unboxed for a
     * Boolean, Integer or Long key, are logged and swallowed, and apply still commits an editor
     * with no changes. A null value for a String key goes through putString, which removes the
     * entry, so put(preselectedLang, null) clears the language override.
     */
    public static <T> void put(PrefKey<T> key, T value)
    {
        SharedPreferences.Editor edit = prefs.edit();
        try
        {
            if(key.getType() == Boolean.class)
            {
                edit.putBoolean(key.getName(), (Boolean)value);
            }
            else if(key.getType() == String.class)
            {
                edit.putString(key.getName(), (String)value);
            }
            else if(key.getType() == Integer.class)
            {
                edit.putInt(key.getName(), (Integer)value);
            }
            else if(key.getType() == Long.class)
            {
                edit.putLong(key.getName(), (Long)value);
            }
            else
            {
                throw new IllegalArgumentException("Unsupported key class key");
            }
        }
        catch(Exception e)
        {
            Log.e("Prefs writing failed", e.toString());
            Analytics.logError(e);
        }

        edit.apply();
    }

    public static boolean isUpgradeScreenClosed()
    {
        // The unboxed value is never null here: the key defaults to false and a null Boolean is
        // never stored by put.
        return get(upgradeScreenClosedFlag);
    }

    /**
     * Defaults to 0 when no session has been stored.
     */
    public static long getNextNotificationPermissionRequestSession()
    {
        return prefs.getLong("KEY_NEXT_NOTIFICATION_PERMISSION_REQUEST_APP_SESSION", 0L);
    }

    public static Set<String> getPermanentlyDeniedPermissions()
    {
        return prefs.getStringSet("KEY_PERMANENTLY_DENIED_PERMISSIONS", null);
    }

    public static boolean isOwnsIap()
    {
        return get(ownsIap);
    }

    public static boolean isPremiumOwnsSubscription()
    {
        return get(premiumOwnsSubscription);
    }

    public static long getUpgradeScreenDisplayCount()
    {
        return get(upgradeScreenDisplayCount);
    }

    /**
     * True when either the stored play pass flag or the forced flag is set.
     */
    public static boolean hasPlayPass()
    {
        return prefs.getBoolean("KEY_HAS_PLAY_PASS", false) || isForcePlayPass();
    }

    public static void incrementUpgradeScreenDisplayCount()
    {
        // Read, add one and write back through get and put: with nothing stored the count goes
        // from the default 0 to 1.
        put(upgradeScreenDisplayCount, getUpgradeScreenDisplayCount() + 1);
    }

    public static boolean isAdFreeVersion()
    {
        // Either a recorded purchase or play pass access, including the forced flag through
        // hasPlayPass, counts as ad-free.
        return get(adFreeVersionPurchased) || hasPlayPass();
    }

    public static boolean isForcePlayPass()
    {
        return prefs.getBoolean("KEY_IS_FORCE_PLAY_PASS", false);
    }

    public static void setUpgradeScreenClosed(boolean upgradeScreenClosed)
    {
        put(upgradeScreenClosedFlag, upgradeScreenClosed);
    }

    public static void setForcePlayPass(boolean planAvailable)
    {
        prefs.edit().putBoolean("KEY_IS_FORCE_PLAY_PASS", planAvailable).apply();
    }

    public static void setHasPlayPass(boolean hasPlayPass)
    {
        prefs.edit().putBoolean("KEY_HAS_PLAY_PASS", hasPlayPass).apply();
    }

    public static void setNextNotificationPermissionRequestSession(long session)
    {
        prefs.edit().putLong("KEY_NEXT_NOTIFICATION_PERMISSION_REQUEST_APP_SESSION", session).apply();
    }

    public static void setOwnsIap(boolean ownsIap)
    {
        put(Prefs.ownsIap, ownsIap);
    }

    public static void setPremiumOwnsSubscription(boolean premiumOwnsSubscription)
    {
        put(Prefs.premiumOwnsSubscription, premiumOwnsSubscription);
    }
}
