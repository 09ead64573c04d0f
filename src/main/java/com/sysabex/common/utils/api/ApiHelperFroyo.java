/*
 * Base implementation for the oldest levels, using only calls that exist before API level 11; the
 * later helpers extend it and override where newer calls are available.
 */
package com.sysabex.common.utils.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class ApiHelperFroyo implements IApiHelper {

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    @Override
    public int getContextWordReadableMode() {
        return Context.MODE_WORLD_READABLE;
    }

    @Override
    public float getViewY(View view) {
        // Returns the layout position from getTop, which leaves out any translation, unlike the
        // View.getY call used from the Honeycomb helper on.
        return view.getTop();
    }

    @Override
    public float getViewX(View view) {
        return view.getLeft();
    }

    /**
     * Empty body, so on this part of the chain rotation requests are dropped.
     */
    @Override
    public void setRotation(View view, float degree) {

    }

    @Override
    public Point getScreenSize(Context context) {
        // Uses the deprecated Display width and height, which are reported in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

}
