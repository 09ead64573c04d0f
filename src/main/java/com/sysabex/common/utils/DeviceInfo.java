/*
 * Produces a device identifier. A telephony or settings id is used when it carries any non-zero
 * digit. Otherwise an id comes from the shared cache, then a process-wide field, then a newly
 * generated random one. Helpers also report screen metrics and whether the screen is treated as a
 * tablet.
 */
package com.sysabex.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceInfo {


    /**
     * The result is always non-null. The hardware id is returned when usable, otherwise a cached
     * or newly generated 32-character hex id.
     */
    public static String getUdid(Context context)
    {

        String udid = getRealUdid(context);

        // Removing every "0" makes an empty or all-zero id, such as "000000000000000", count as
        // missing, just like null.
        String node = (udid != null) ? udid.replace("0","") : "";

        if (node == null || node.isEmpty()) {
            udid = CacheProvider.getInstance().getString(context, _udidKey);

            if (udid == null) {
                udid = _uncachedUdid;
            }

            if (udid == null) {

                UUID uuid = UUID.randomUUID();
                // A random UUID string has 36 characters; removing its four hyphens leaves 32 hex
                // digits.
                udid = uuid.toString().replace("-", "");

                // Only the Hub may write the cache; anywhere else the id is kept for the process.
                if (!CacheProvider.getInstance().putString(context, _udidKey, udid)) {
                    _uncachedUdid = udid;
                }
            }
        }

        return udid;
    }



    /**
     * Tablets use the secure settings ANDROID_ID; other devices use the telephony device id.
     */
    public static String getRealUdid(Context context)
    {
        return (isTablet(context)) ?  getTabletUdId(context) : getPhoneUdId(context);
    }

    /**
     * Any exception, such as a missing permission or no telephony service, yields "". The call
     * itself may still return null, which getUdid also treats as missing.
     */
    private static String getPhoneUdId(Context context) {


        String deviceId = "";
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception ignored) {}

        return deviceId;

    }

    private static String getTabletUdId(Context context) {


        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {}

        return deviceId;
    }



    private static final String _udidKey = "udid_key";

    /**
     * Holds a generated id for the process lifetime only, so the same id is returned until the
     * process ends.
     */
    private static String _uncachedUdid;

    /**
     * The masked screen size compares as large or more, so both LARGE and XLARGE layouts count as
     * tablets.
     */
    private static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }



    public static DisplayMetrics getMetric(Context context) {
        return context.getResources().getDisplayMetrics();

    }
}
