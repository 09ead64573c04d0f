/*
 * Declares the platform-dependent view, context and display operations that ApiHelper forwards to
 * whichever level-specific helper it chose.
 */
package com.sysabex.common.utils.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

public interface IApiHelper {
    public void setBackgroundDrawable(View view, Drawable drawable);
    public void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener);
    /**
     * Returns a Context mode flag whose value differs between the helper levels.
     */
    public int getContextWordReadableMode();
    public float getViewX(View view);
    public float getViewY(View view);
    public void setRotation(View view, float degree);
    public Point getScreenSize(Context context);
}
