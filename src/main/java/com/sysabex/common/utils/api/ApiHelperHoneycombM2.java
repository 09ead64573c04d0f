package com.sysabex.common.utils.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Level 13 added Display.getSize, which reads the screen size in one call.
 */
@TargetApi(13)
public class ApiHelperHoneycombM2 extends ApiHelperHoneycombM1 {

    @Override
    public Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }
}
