/*
 * Chooses the base server URL. A recognised scheme name picks the server directly. Otherwise a
 * one-line file at the root of external storage may select the stage server. Every other path,
 * including read errors, ends at the beta server.
 */
package com.sysabex.common.settings;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class Config {

    private static final String STAGE_SERVER = "http://stage.testserver.example/";
    private static final String BETA_SERVER = "http://beta.testserver.example/";
    private static final String MAIN_SERVER = BETA_SERVER;
    private static final String FILE_NAME = "/ut_config.txt";

    private static final String TAG = "ConfigReader";


    /**
     * Scheme names match case-insensitively, so "STAGE-SYSABEX" yields STAGE_SERVER. "dev-sysabex"
     * returns the caller's server argument unchanged, even when it is null. A null or unrecognised
     * scheme falls through to the storage file check.
     */
    public static String serverUrl(String schemeName, String server) {
        if (schemeName != null) {
            if (schemeName.equalsIgnoreCase("sysabex")) {
                return BETA_SERVER;
            }

            if (schemeName.equalsIgnoreCase("stage-sysabex")) {
                return STAGE_SERVER;
            }

            if (schemeName.equalsIgnoreCase("dev-sysabex")) {
                return server;
            }
        }

        // Without mounted external storage the file can't be read, so beta is returned straight
        // away.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return BETA_SERVER;
        }

        try {
            File sd = Environment.getExternalStorageDirectory();
            File file = new File(sd, FILE_NAME);
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                // Only the first line of the file counts. An empty file gives null here and so
                // yields beta.
                String url = br.readLine();
                br.close();

                if (url != null) {

                    // Strip new line symbol
                    url = url.replace('\n', ' ').trim();
                    // Any app may write this file, so it can only pick one of the known servers.
                    return url.equalsIgnoreCase(STAGE_SERVER) ? STAGE_SERVER : BETA_SERVER;
                } else {
                    return BETA_SERVER;
                }
            }
        } catch (Exception e) {
            return BETA_SERVER;
        }

        // Reached when the file does not exist.
        return BETA_SERVER;
    }

    /**
     * Skips the scheme checks, so only the storage file can switch the result to stage.
     */
    public static String serverUrl() {
        return serverUrl(null, null);
    }
}
