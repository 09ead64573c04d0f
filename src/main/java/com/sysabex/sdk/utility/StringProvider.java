/*
 * Supplies fixed English prompts: a lead-in asking for permissions in the manifest, a request to
 * install the latest hub version, and an install label.
 */
package com.sysabex.sdk.utility;

public class StringProvider {
    public static String addPermission(){
        return "Please specify next permissions in your manifest file: ";
    }

    public static String installLatestVersion() {
        return "Please, install the latest Sysabex Hub version.";
    }

    public static String install() {
        return "Install";
    }
}
