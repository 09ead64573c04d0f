/*
 * Small string helpers for byte sizes, build labels, UTC timestamps, image file names, Base64 and
 * URL query parameters. Each helper works on its own and keeps no shared state.
 */
package com.sysabex.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringUtils {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Empty or non-numeric input gives "". Values under 1024, negatives included, return the input
     * plus " B", for example "512 B". For "1536", exp is 1, the prefix is k and 1536/1024 gives
     * "1.5 kB". Long's maximum stays below 1024^7, so exp tops out at 6 (E). The decimal separator
     * follows the default locale.
     */
    public static String convertBytes(String sBytes) {
        if (TextUtils.isEmpty(sBytes)) {
            return "";
        }

        Long bytes;
        try {
            bytes = Long.parseLong(sBytes);
        } catch (NumberFormatException e) {
            return "";
        }

        if (bytes < 1024) {
            return sBytes + " B";
        }

        int exp = (int) (Math.log(bytes) / Math.log(1024));
        String pre = ("" + "kMGTPE".charAt(exp - 1));

        return String.format("%.1f %sB", bytes / Math.pow(1024, exp), pre);
    }

    /**
     * For example, "1.2" and 34 give "1.2 (34)". A null name prints as "null".
     */
    public static String formatBuild(String versionName, int versionCode) {
        return String.valueOf(versionName) + " " + "(" + versionCode + ")";
    }

    /**
     * Returns 0 for empty or unparsable input, so callers can't tell that from the epoch itself.
     */
    public static long convertDateToMillis(String timeFromServer) {
        long time = 0;

        if (!TextUtils.isEmpty(timeFromServer)) {
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN);
            // The server's times are in UTC, as the literal Z says.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = sdf.parse(timeFromServer);
                time = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    public static String parseImgUrl(String imgUrl) {
        int startCutIndx = imgUrl.indexOf("//");

        if (startCutIndx == -1) {
            return imgUrl.replace('/', '_');
        } else {
            String result = imgUrl.substring(startCutIndx + 2);
            return result.replace('/', '_');
        }
    }


    /**
     * Encodes the platform default charset bytes. DEFAULT adds line breaks, including a trailing
     * newline.
     */
    public static String toBase64(String src) {
        return Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
    }

    public static String fromBase64(String src) {
        return new String(Base64.decode(src.getBytes(), Base64.DEFAULT));
    }

    /**
     * Uses "?" for the first parameter and "&" after that. Only the value is encoded, as UTF-8, so
     * ("a?x=1", "y", "b c") gives "a?x=1&y=b+c". If encoding fails, for example on a null value,
     * the URL comes back unchanged.
     */
    public static String addGetParams(String url, String parameter, String value){
        try {
            if (!url.contains("?")) {
                url += "?" + parameter + "=" + URLEncoder.encode(value, "UTF-8");
            } else {
                url += "&" + parameter + "=" + URLEncoder.encode(value, "UTF-8");
            }
        } catch (Exception e) { }

        return url;
    }

    /**
     * A string of only spaces counts as non-empty.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
