package com.sysabex.sdk.utility.screenshot;

/**
 * Told where a screenshot was saved; the path is null or empty when none could be saved.
 */
public interface IScreenshotListener {
	void onScreenshotSaved(String path);
}
