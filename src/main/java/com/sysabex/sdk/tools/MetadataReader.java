package com.sysabex.sdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class MetadataReader {
    private static final String ORGANIZATION_TOKEN_TAG = "sysabex_organization_token";
    private static final String PROJECT_ID_TAG = "sysabex_project_id";

    /**
     * Returns the organization token from manifest meta-data if it is present and non-empty,
     * otherwise the project id entry. Returns null when the package lookup fails or the manifest
     * has no meta-data.
     */
    public static String readProjectId(Context context) {
        String projectId = null;
        try {
            ApplicationInfo ai =
                    context.
                            getPackageManager().
                            getApplicationInfo(
                                    context.getPackageName(),
                                    PackageManager.GET_META_DATA);
            // getString returns null for a missing key; the project id key is then tried next.
            if (ai.metaData != null) {
                projectId = ai.metaData.getString(ORGANIZATION_TOKEN_TAG);
                if (TextUtils.isEmpty(projectId)) {
                    projectId = ai.metaData.getString(PROJECT_ID_TAG);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return projectId;
    }
}
