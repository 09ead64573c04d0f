/*
 * Switches coordinates and rotation to the View property calls added at API level 11, keeping
 * background and listener handling from the older helpers.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;

@TargetApi(11)
public class ApiHelperHoneycomb  extends ApiHelperGingerbreadMr1{

    @Override
    public int getContextWordReadableMode() {
        // Returns the multi-process mode flag instead of the world-readable flag.
        return Context.MODE_MULTI_PROCESS;
    }

    @Override
    public float getViewX(View view) {
        return view.getX();
    }

    @Override
    public float getViewY(View view) {
        return view.getY();
    }

    @Override
    public void setRotation(View view, float degree) {
        view.setRotation(degree);
    }
}
