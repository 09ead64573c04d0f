package com.sysabex.sdk.utility;

import com.sysabex.sdk.utility.screenshot.DefaultScreenshotProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the snapshots of GL surfaces that a screenshot lays under the view bitmap.
 */
public class GLRenderWrapper {

    private static final List<DefaultScreenshotProvider.Snapshot> sSnapshots = new ArrayList<DefaultScreenshotProvider.Snapshot>();

    /**
     * Drops the snapshots of the last screenshot before a new one is taken.
     */
    public static synchronized void initSnapshots() {
        for (DefaultScreenshotProvider.Snapshot snapshot : sSnapshots) {
            snapshot.destroy();
        }
        sSnapshots.clear();
    }

    public static synchronized boolean hasSnapshots() {
        return !sSnapshots.isEmpty();
    }

    public static synchronized List<DefaultScreenshotProvider.Snapshot> getSnapshots() {
        return new ArrayList<DefaultScreenshotProvider.Snapshot>(sSnapshots);
    }
}
