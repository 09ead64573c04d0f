/*
 * Holds one action string and three short key strings as shared compile-time constants.
 */
package com.sysabex.common.utils;

public class UtServiceFilters {

    public final static String UT_SERVICE_ACTION = "com.sysabex.identity";

    public final static String TIME_CHANGED = "time_changed";
    public final static String SCREENSHOT = "screen";
    public final static String ISSUE = "issue";

}
