/*
 * Reports the default display's rotation as one of three orientation names. Only the two
 * quarter-turn rotations map to landscape names; every other rotation reads as portrait.
 */
package com.sysabex.common.utils;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DeviceState {
	
	protected static final int ORIENTATION_0 = Surface.ROTATION_0;
	protected static final int ORIENTATION_270 = Surface.ROTATION_90;
	protected static final int ORIENTATION_90 = Surface.ROTATION_270;
	
	
	public static String getOrientation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		int screenOrientation = display.getRotation();

		String orient = "portrait";
		
		// ROTATION_90 gives landscape_left and ROTATION_270 gives landscape_right. ROTATION_0,
		// ROTATION_180 and any other value give portrait.
		switch (screenOrientation) {
			case ORIENTATION_270:
				orient = "landscape_left";
				break;
			case ORIENTATION_90:
				orient = "landscape_right";
				break;
			case ORIENTATION_0:
			default:
				orient = "portrait";
				break;
		}
		
		return orient;
	}
}
