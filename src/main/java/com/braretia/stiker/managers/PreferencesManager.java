/*
 * Stores one flag and two counters in a single private SharedPreferences file, reached through a
 * lazily created singleton. Each getter returns a fixed default while its key is absent.
 */
package com.braretia.stiker.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for reading and writing to {@link SharedPreferences}
 */

public class PreferencesManager {

    public static final String SHARED_PREFERENCES = "whatssticcker_preferencers";
    public static final String PREF_SHOW_RATE_US = "pref_show_rate_us_whatssticcker";
    public static final String PREF_USER_APP_RUN_COUNT = "pref_user_app_run_whatssticcker";
    public static final String PREF_VIDEO_VIEW_COUNT = "pref_video_view_whatssticcker";

    /**
     * One instance per process. The application Context of the first call is kept, and later
     * contexts are ignored.
     */
    private static PreferencesManager sPreferencesManager;
    private Context mContext;

    private PreferencesManager(Context context) {
        // Keeping the application context means the singleton does not hold on to the activity
        // that created it.
        mContext = context.getApplicationContext();
    }

    public static PreferencesManager getInstance(Context context) {
        if (sPreferencesManager == null) {
            sPreferencesManager = new PreferencesManager(context);
        }
        return sPreferencesManager;
    }

    public SharedPreferences getPreferences() {
        // The named file is requested on every call rather than being stored in a field.
        return mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setShowRateUs(boolean show) {
        // apply() updates memory at once and writes to disk asynchronously, so the getter sees the
        // new value immediately.
        getPreferences().edit().putBoolean(PREF_SHOW_RATE_US, show).apply();
    }

    public boolean isShowRateUs() {
        // The default is true, so the rate prompt counts as enabled until something stores false.
        return getPreferences().getBoolean(PREF_SHOW_RATE_US, true);
    }

    public void setAppRunCount(int appRuncount) {
        // The value is stored exactly as given. Callers increment it themselves, for example by
        // reading 3 and then writing 4.
        getPreferences().edit().putInt(PREF_USER_APP_RUN_COUNT, appRuncount).apply();
    }

    public int getAppRunCount() {
        return getPreferences().getInt(PREF_USER_APP_RUN_COUNT, 0);
    }

    public void setVideoViewCount(int videoViewCount) {
        getPreferences().edit().putInt(PREF_VIDEO_VIEW_COUNT, videoViewCount).apply();
    }

    public int getVideoViewCount() {
        return getPreferences().getInt(PREF_VIDEO_VIEW_COUNT, 0);
    }

}
