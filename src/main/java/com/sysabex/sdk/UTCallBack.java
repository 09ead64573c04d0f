/*
 * Sits between a window and the callback it had, with each method here forwarding to the original
 * and returning its result, while reporting user input as actions. Back, menu and volume key
 * presses become named activity actions. Touch events feed a gesture detector that reports at most
 * one long press or scroll per gesture. Each first-pointer touch-down is resolved to the touchable
 * view under it and reported as a view "touch" with its index among views of the same class name,
 * or as a plain "tap" at coordinates when no view matches.
 */
package com.sysabex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.sysabex.common.utils.DeviceState;
import com.sysabex.sdk.actions.ActivityActionReader;
import com.sysabex.sdk.actions.ScrollActionReader;
import com.sysabex.sdk.actions.TapActionReader;
import com.sysabex.sdk.actions.UTViewFactory;
import com.sysabex.sdk.actions.ViewActionReader;

import java.util.ArrayList;

class UTCallBack implements Window.Callback {

    private static final String TAG = "SYSABEX";

    private Activity mActivity;
    private Window.Callback mOldCallback;
    /**
     * Root view of the activity window, captured once; its touchables are searched on every
     * touch-down.
     */
    private View mDecorView;
    private GestureDetector mGestureDetector;

    /**
     * Limits reporting to one long press or scroll per gesture; reset on ACTION_UP or
     * ACTION_CANCEL in dispatchTouchEvent.
     */
    private boolean mCanSendActivityLog = true;

    GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            if(mCanSendActivityLog) {
                mCanSendActivityLog = false;
                // Coordinates are truncated toward zero, so an x of 120.8 becomes 120.
                TapActionReader tapActionReader =
                        new TapActionReader(DeviceState.getOrientation(mActivity), new Point((int) e.getX(), (int) e.getY()));
                tapActionReader.setParent(mActivity);
                tapActionReader.performAction("long_tap");
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first callback in a gesture clears the flag, so the many onScroll calls that one
            // drag produces are reported only once.
            if(mCanSendActivityLog) {
                mCanSendActivityLog = false;
                // The point is the gesture's first touch (e1), and the distances are those since
                // the previous scroll callback, not the total.
                ScrollActionReader scrollActionReader =
                        new ScrollActionReader(new Point((int) e1.getX(), (int) e1.getY()),
                                DeviceState.getOrientation(mActivity), distanceX, distanceY);
                scrollActionReader.setParent(mActivity);
                scrollActionReader.performAction();
            }
            // Returning false leaves the scroll unconsumed; dispatchTouchEvent ignores the
            // detector's result anyway.
            return false;
        }
    };

    /**
     * The wrapped callback must be non-null, because every forwarding method calls it without a
     * check.
     */
    public UTCallBack(Activity activity, Window.Callback callBack) {
        mOldCallback = callBack;

        mActivity = activity;
        mDecorView = mActivity.getWindow().getDecorView();

        mGestureDetector = new GestureDetector(activity, mSimpleOnGestureListener);
        // Double-tap callbacks keep the default handlers of SimpleOnGestureListener, which report
        // nothing.
        mGestureDetector.setOnDoubleTapListener(mSimpleOnGestureListener);
    }


    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only ACTION_DOWN is handled, so a press is not reported again on release; key repeats
        // also arrive as ACTION_DOWN and are each reported.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "Key pressed with code - " + event.getKeyCode());
            trackBackActivity(mActivity, event.getKeyCode());
        }


        // The report is made before the app sees the key, and the app's result is returned
        // unchanged.
        return mOldCallback.dispatchKeyEvent(event);
    }

    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return mOldCallback.dispatchKeyShortcutEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fed before the original dispatch and whether or not the app consumes the event.
        mGestureDetector.onTouchEvent(event);
        boolean result = mOldCallback.dispatchTouchEvent(event);

        // Runs after the original dispatch, so the app has already received the event when lookup
        // and reporting start.
        processEvent(event);

        // Ends the gesture, whether it is lifted or cancelled.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mCanSendActivityLog = true;
        }

        return result;
    }

    public boolean dispatchTrackballEvent(MotionEvent event) {
        return mOldCallback.dispatchTrackballEvent(event);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return mOldCallback.dispatchGenericMotionEvent(event);
    }

    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return mOldCallback.dispatchPopulateAccessibilityEvent(event);
    }

    public View onCreatePanelView(int featureId) {
        return mOldCallback.onCreatePanelView(featureId);
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return mOldCallback.onCreatePanelMenu(featureId, menu);
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return mOldCallback.onPreparePanel(featureId, view, menu);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return mOldCallback.onMenuOpened(featureId, menu);
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return mOldCallback.onMenuItemSelected(featureId, item);
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        mOldCallback.onWindowAttributesChanged(attrs);
    }

    public void onContentChanged() {
        mOldCallback.onContentChanged();
    }


    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        mOldCallback.onWindowFocusChanged(hasFocus);
        Log.i(TAG, mActivity.getLocalClassName() + ( hasFocus ? " gain a focus" : " lost a focus"));
    }

    @SuppressLint("NewApi")
    public void onAttachedToWindow() {
        mOldCallback.onAttachedToWindow();
    }


    public void onDetachedFromWindow() {
        mOldCallback.onDetachedFromWindow();
    }

    public void onPanelClosed(int featureId, Menu menu) {
        mOldCallback.onPanelClosed(featureId, menu);
    }

    public boolean onSearchRequested() {
        return mOldCallback.onSearchRequested();
    }

    @SuppressLint("NewApi")
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return mOldCallback.onWindowStartingActionMode(callback);
    }

    @SuppressLint("NewApi")
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return mOldCallback.onSearchRequested(searchEvent);
    }

    @SuppressLint("NewApi")
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return mOldCallback.onWindowStartingActionMode(callback, type);
    }

    @SuppressLint("NewApi")
    public void onActionModeStarted(ActionMode mode) {
        mOldCallback.onActionModeStarted(mode);
    }

    @SuppressLint("NewApi")
    public void onActionModeFinished(ActionMode mode) {
        mOldCallback.onActionModeFinished(mode);
    }

    /**
     * Only motion events are processed; other input types pass through with no report.
     */
    private void processEvent(InputEvent event) {

        if (event instanceof MotionEvent) {
            processMotionEvent((MotionEvent) event);
        }

    }

    private void trackBackActivity(Activity activity, int keyCode) {
        String actionName = "";
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                actionName = "back";
                break;

            case KeyEvent.KEYCODE_MENU:
                actionName = "menu";
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                actionName = "volume_up";
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                actionName = "volume_down";
                break;

            // Any other key, such as KEYCODE_ENTER, returns here without creating a reader, so it
            // is not reported.
            default: return;
        }

        // A failed report is printed and swallowed, so dispatchKeyEvent still forwards the key.
        try {
            ActivityActionReader activityActionReader = new ActivityActionReader(DeviceState.getOrientation(activity));
            activityActionReader.setParent(activity);
            activityActionReader.performAction(actionName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private void processMotionEvent(MotionEvent event) {

        // getAction is compared unmasked, so only the first pointer's touch-down matches
        // ACTION_DOWN and every other action is ignored here.
        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX(), y = (int) event.getY();
                // The earliest listed candidate that contains the point wins, so for overlapping
                // views the order of this list decides which one is reported.
                ArrayList<View> touchables = mDecorView.getTouchables();
                View touchedView = null;
                Rect rect = new Rect();
                for (View candidate : touchables) {
                    // Candidates whose touch filter rejects this event, such as a view that
                    // filters touches while its window is obscured, are skipped.
                    if (candidate.onFilterTouchEventForSecurity(event)) {
                        // The same rect is overwritten for each candidate.
                        candidate.getGlobalVisibleRect(rect);

                        if (rect.contains(x, y)) {
                            touchedView = candidate;
                            break;
                        }
                    }
                }

                // No touchable contains the point, so the touch is reported as a bare tap at x, y.
                if (touchedView == null) {
                    TapActionReader tapActionReader =
                            new TapActionReader(DeviceState.getOrientation(mActivity), new Point(x, y));
                    tapActionReader.setParent(mActivity);
                    tapActionReader.performAction("tap");
                }
                else {

                    // Exceptions from counting or reporting are printed and swallowed, so
                    // dispatchTouchEvent still returns the app's result and resets the gesture
                    // flag.
                    try {
                        // position of the touched view among touchables of the same class
                        int itemNumber = 0;

                        // Example: touchables [Button a, TextView t, Button b] with b touched; a
                        // counts (1), t does not, b stops the loop, so itemNumber is 1. Only
                        // simple names are compared, so same-named classes from different packages
                        // count together.
                        for (View candidate : touchables) {

                            if (candidate.equals(touchedView)) {
                                break;
                            }

                            if (candidate.getClass().getSimpleName().equals(touchedView.getClass().getSimpleName())) {
                                itemNumber++;
                            }
                        }

                        // When the factory returns null, the touch goes unreported.
                        ViewActionReader viewActionReader = UTViewFactory.getViewReader(touchedView);
                        if (viewActionReader != null) {
                            viewActionReader.setParent(mActivity);
                            viewActionReader.setItemNumber(itemNumber);
                            viewActionReader.performAction("touch");
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                break;

        }
    }
}
