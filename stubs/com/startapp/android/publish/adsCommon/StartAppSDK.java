/* Stand-in for the StartApp ad SDK's StartAppSDK: no ads and no network; the consent given is kept in SharedPreferences. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static final String PREFS_NAME = "StartAppSDK";

    /**
     * Ignored here; the SDK's init sets up ads.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(consentType, enabled).putLong(consentType + "Timestamp", timestamp).apply();
    }
}
