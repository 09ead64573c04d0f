/*
 * Gives callers one process-wide object for view, context and display calls whose Android API
 * differs by platform level. The singleton picks an IApiHelper implementation once, in its
 * constructor, and each interface method here forwards straight to it, so behaviour is fixed for
 * the life of the process. The implementations form an inheritance chain from the Froyo helper
 * upward, each level overriding only what changed, which is why several of the chosen classes add
 * nothing of their own.
 */
package com.sysabex.common.utils.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ApiHelper implements IApiHelper {

    /**
     * Set once in the constructor and never reassigned, so it is never null once getInstance has
     * returned.
     */
    private IApiHelper _current;
    private static volatile ApiHelper _instance;

    private ApiHelper() {
        // Selection happens here rather than per call, so Build.VERSION.SDK_INT is read only once.
        _current = getHelper();
    }

    /**
     * Double-checked lazy init; the field is volatile, so no thread sees a partly built instance.
     */
    public static ApiHelper getInstance() {
        if (_instance == null) {
            synchronized (ApiHelper.class) {
                if (_instance == null) {
                    _instance = new ApiHelper();
                }
            }
        }
        return _instance;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(View view, Drawable drawable) {
        // Every delegating method adds no logic of its own; changing behaviour means editing the
        // helper class chosen for that level.
        _current.setBackgroundDrawable(view, drawable);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        _current.removeOnGlobalLayoutListener(view, listener);
    }

    @Override
    public int getContextWordReadableMode() {
        return _current.getContextWordReadableMode();
    }

    @Override
    public float getViewX(View view) {
        return _current.getViewX(view);
    }

    @Override
    public float getViewY(View view) {
        return _current.getViewY(view);
    }

    @Override
    public void setRotation(View view, float degree){
        _current.setRotation(view, degree);
    }

    @Override
    public Point getScreenSize(Context context) {
        return _current.getScreenSize(context);
    }

    /**
     * Chosen by exact SDK level. Levels above 19 get the KitKat helper; 8 and below fall to the
     * Froyo helper.
     */
    private IApiHelper getHelper(){
        // Example: SDK_INT 13 matches HONEYCOMB_MR2 and returns ApiHelperHoneycombM2, while
        // SDK_INT 14 returns ApiHelperIceCreamSandwich, which extends it.
        switch (Build.VERSION.SDK_INT){
            case Build.VERSION_CODES.GINGERBREAD:
                return new ApiHelperGingerbread();
            case Build.VERSION_CODES.GINGERBREAD_MR1:
                return new ApiHelperGingerbreadMr1();
            case Build.VERSION_CODES.HONEYCOMB:
                return new ApiHelperHoneycomb();
            case Build.VERSION_CODES.HONEYCOMB_MR1:
                return new ApiHelperHoneycombM1();
            case Build.VERSION_CODES.HONEYCOMB_MR2:
                return new ApiHelperHoneycombM2();
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                return new ApiHelperIceCreamSandwich();
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                return new ApiHelperIceCreamSandwichM1();
            case Build.VERSION_CODES.JELLY_BEAN:
                return new ApiHelperJellyBean();
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                return new ApiHelperJellyBeanM1();
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                return new ApiHelperJellyBeanM2();
            case Build.VERSION_CODES.KITKAT:
                return new ApiHelperKitKat();
            default:
                return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? new ApiHelperKitKat() : new ApiHelperFroyo();
        }
    }
}
