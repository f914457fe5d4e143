/*
 * The small key-value cache behind BaseActivity.mACache. It keeps its strings in the "basicInfo"
 * preferences, the ones LocationApplication fills at start-up, so the device and version details
 * stored there (PHONE_TYPE, PHONE_BRAND, PHONE_MODEL, SDK_VERSION, APP_VERSION) read back through
 * it, and what the screens put in it lasts across restarts.
 */
package com.telnovan.store.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ACache {
    private SharedPreferences preferences;

    private ACache(Context context) {
        preferences = context.getSharedPreferences("basicInfo", Activity.MODE_PRIVATE);
    }

    public static ACache get(Context context) {
        return new ACache(context);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * The stored value, or null when there is none.
     */
    public String getAsString(String key) {
        return preferences.getString(key, null);
    }
}
