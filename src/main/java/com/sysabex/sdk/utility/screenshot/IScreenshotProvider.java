package com.sysabex.sdk.utility.screenshot;

/**
 * Takes screenshots of the app and tells its listener where each was saved.
 */
public interface IScreenshotProvider {
	void setListener(IScreenshotListener listener);

	void takeScreenshot(String name, int quality);

	void setFolderPath(String folderPath);
}
