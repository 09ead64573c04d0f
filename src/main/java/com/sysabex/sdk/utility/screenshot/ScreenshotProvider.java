/*
 * Base for screenshot providers: holds the one IScreenshotListener that subclasses notify, and
 * leaves capturing to subclasses.
 */
package com.sysabex.sdk.utility.screenshot;

public abstract class ScreenshotProvider implements IScreenshotProvider {
	protected IScreenshotListener mListener;

	@Override
    public void setListener(IScreenshotListener listener){
    	mListener = listener;
    }

	@Override
    public abstract void takeScreenshot(final String name, final int quality);

}
