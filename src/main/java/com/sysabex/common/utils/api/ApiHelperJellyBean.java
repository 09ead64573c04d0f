/*
 * Replaces the deprecated background and layout-listener removal calls with the ones introduced at
 * API level 16; all other behaviour comes from the parent helpers.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

@SuppressWarnings("deprecation")
@TargetApi(16)
public class ApiHelperJellyBean extends ApiHelperIceCreamSandwichM1 {

    @Override
    public void setBackgroundDrawable(View view, Drawable drawable) {
        // setBackground accepts null, which clears the background.
        view.setBackground(drawable);
    }

    @Override
    public void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

}
