/*
 * Checks which records the SDK sends the Hub for what the user does in an activity, and how it
 * replays scripts. Touches and keys are sent through the decor view, and each resulting Hub record
 * is parsed by lastRecord. That helper checks the tab-separated form and returns the JSON body,
 * which lastElement reduces to action, element, id and text. Other tests check that the SDK's
 * window callback wrapper is put on while an activity runs and taken off when it stops. They also
 * check that shortcut, generic motion and accessibility events still reach the activity through
 * it. A last test runs a script that taps a button and types a key, and follows the touch circle
 * shown on screen.
 */
package sinal.br.com.sinal.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysabex.sdk.actions.ScrollActionReader;
import com.sysabex.sdk.automation.Script;
import com.sysabex.sdk.automation.ScriptExecutor;
import com.sysabex.sdk.automation.TestAction;
import com.sysabex.sdk.automation.TouchView;
import com.sysabex.sdk.utility.ViewHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.activities.LoginActivity;
import sinal.br.com.sinal.activities.SignupActivity;

/**
 * What the SDK records of the user's actions in the app's activities, and the scripts it replays.
 */
public class UserActionsTest extends SysabexTestBase {

    private static void idle(long millis) {
        // Moves the main looper's clock forward, running the posts that fall due, such as
        // long-press timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void dispatch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, and the event goes to the decor view so the SDK's
        // window callback sees it first.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static Point center(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window coordinates of the view's middle, the same frame the decor view dispatch uses.
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    private static void tap(Activity activity, View view) {
        Point point = center(view);
        dispatch(activity, MotionEvent.ACTION_DOWN, point.x, point.y);
        dispatch(activity, MotionEvent.ACTION_UP, point.x, point.y);
    }

    /**
     * The body of the last record the Hub got, after checking the record's form.
     */
    private JSONObject lastRecord() throws Exception {
        // A record has four tab-separated fields: seconds, the JSON body, the type and
        // milliseconds ending in a newline.
        String[] fields = hub.logs.get(hub.logs.size() - 1).split("\t");
        assertEquals(4, fields.length);
        assertEquals("activity", fields[2]);
        assertTrue(fields[3].endsWith("\n"));
        // With no time offset set, the seconds field is just the millisecond field divided by
        // 1000.
        assertEquals(Long.parseLong(fields[3].trim()) / 1000, Long.parseLong(fields[0]));
        return new JSONObject(fields[1]);
    }

    private String lastElement() throws Exception {
        JSONObject record = lastRecord();
        // optString gives an empty string for a missing key, so a record with no id or text ends
        // in two spaces, as in "back form  ".
        return record.getString("action") + " " + record.getString("element") + " " + record.optString("id") + " "
                + record.optString("text");
    }

    private LoginActivity loginScreen() throws Exception {
        initializeWithHub();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A screen with one view of each kind the SDK tells apart, none with a resource id.
     */
    private Activity viewsScreen() throws Exception {
        initializeWithHub();
        // A plain Activity with no layout resource, so none of the views added below has a
        // resource id.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView terms = new TextView(activity);
        terms.setText("Termos de uso");
        terms.setClickable(true);
        layout.addView(terms);
        CheckBox remember = new CheckBox(activity);
        remember.setChecked(true);
        layout.addView(remember);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("Um", "Dois")));
        // The list gets a fixed height of 200 so it lays out and makes its rows.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        View custom = new View(activity);
        custom.setClickable(true);
        layout.addView(custom, new LinearLayout.LayoutParams(100, 50));
        activity.setContentView(layout);
        // Lets the layout and the posts made while the activity was set up run before any tap.
        idle(100);
        return activity;
    }

    @Test
    public void eachResumedActivityIsReportedAgainOnAConfigurationChange() throws Exception {
        LoginActivity activity = loginScreen();
        JSONObject record = lastRecord();
        assertEquals("activate", record.getString("action"));
        assertEquals("form", record.getString("element"));
        assertEquals("portrait", record.getString("orientation"));
        assertEquals("LoginActivity", record.getJSONObject("parent").getString("type"));

        int records = hub.logs.size();
        // A configuration change broadcast makes exactly one new activate record for the resumed
        // activity.
        activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(0);
        assertEquals(records + 1, hub.logs.size());
        assertEquals("activate", lastRecord().getString("action"));
    }

    @Test
    public void tapsOnTheAppsButtonAndEditTextNameThemByResource() throws Exception {
        LoginActivity activity = loginScreen();
        ((TextView) activity.findViewById(R.id.email)).setText("maria@sinal.com.br");
        tap(activity, activity.findViewById(R.id.login));
        // Views with a resource id are named by the id's entry name, and the button's label is its
        // text.
        assertEquals("touch button:Button login Entrar", lastElement());
        tap(activity, activity.findViewById(R.id.email));
        // For an edit text the text is its current content.
        assertEquals("touch edit_text:EditText email maria@sinal.com.br", lastElement());
    }

    @Test
    public void tapsOnOtherViewsNameThemByKindAndPlace() throws Exception {
        Activity activity = viewsScreen();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        tap(activity, layout.getChildAt(0));
        // Without a resource id a view is named by its kind and an index, such as text_view0.
        assertEquals("touch text_view:TextView text_view0 Termos de uso", lastElement());
        tap(activity, layout.getChildAt(1));
        // A check box reports its checked state as its text.
        assertEquals("touch check_box:CheckBox check_box0 true", lastElement());
        ListView list = (ListView) layout.getChildAt(2);
        tap(activity, list.getChildAt(1));
        // A row is reported as a list item with the row's own id and its position.
        assertEquals("touch list_item:TextView text1 position:1", lastElement());
        tap(activity, layout.getChildAt(3));
        // A view with no text leaves the text part empty, hence the trailing space.
        assertEquals("touch custom:View custom0 ", lastElement());

        // A down alone on a spot with no clickable view is recorded at once as a tap with its raw
        // point.
        dispatch(activity, MotionEvent.ACTION_DOWN, 300, 450);
        JSONObject nothing = lastRecord();
        assertEquals("tap", nothing.getString("action"));
        assertEquals("[300,450]", nothing.getJSONArray("point").toString());
    }

    @Test
    public void longPressScrollAndBackKeyAreRecorded() throws Exception {
        Activity activity = viewsScreen();
        dispatch(activity, MotionEvent.ACTION_DOWN, 300, 450);
        // Holding the down for a second, with no up, turns it into a long tap.
        idle(1000);
        assertEquals("long_tap", lastRecord().getString("action"));
        dispatch(activity, MotionEvent.ACTION_UP, 300, 450);

        dispatch(activity, MotionEvent.ACTION_DOWN, 200, 400);
        // A move of 100 pixels up from y 400 gives one scroll record that keeps where the drag
        // began.
        dispatch(activity, MotionEvent.ACTION_MOVE, 200, 300);
        JSONObject scroll = lastRecord();
        assertEquals("scroll", scroll.getString("action"));
        assertEquals("slide_up", scroll.getString("direction"));
        assertEquals("[200,400]", scroll.getJSONArray("start_point").toString());
        dispatch(activity, MotionEvent.ACTION_UP, 200, 300);

        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key is recorded against the form, with no id and no text.
        assertEquals("back form  ", lastElement());
    }

    @Test
    public void scrollDirectionFollowsTheLargerMove() throws Exception {
        initializeWithHub();
        String[] expected = {"slide_left", "slide_right", "slide_up", "slide_down"};
        // Traced: 5,-2 has the larger x and gives slide_left; -5,2 gives slide_right; 1,3 has the
        // larger y and gives slide_up; 0,0 gives slide_down.
        float[][] moves = {{5, -2}, {-5, 2}, {1, 3}, {0, 0}};
        for (int i = 0; i < moves.length; i++) {
            new ScrollActionReader(new Point(1, 2), "portrait", moves[i][0], moves[i][1]).performAction();
            assertEquals(expected[i], lastRecord().getString("direction"));
        }
    }

    @Test
    public void aPauseKeepsOneRecordPerTapAndAStopGivesTheWindowItsOwnCallback() throws Exception {
        initializeWithHub();
        // After a pause and resume the window still holds one wrapper, so the tap below adds one
        // record, not two.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup().pause().resume();
        LoginActivity activity = controller.get();
        assertEquals("com.sysabex.sdk.UTCallBack", activity.getWindow().getCallback().getClass().getName());
        int records = hub.logs.size();
        tap(activity, activity.findViewById(R.id.login));
        assertEquals(records + 1, hub.logs.size());
        controller.pause().stop();
        // Stopping puts the activity back as its own window callback.
        assertSame(activity, activity.getWindow().getCallback());
    }

    @Test
    public void aSecondInstanceOfTheSameScreenLeavesTheFirstItsOwnCallback() throws Exception {
        initializeWithHub();
        // The first instance is only paused when the second starts, so both once had the wrapper.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup().pause();
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class).setup();
        first.stop();
        // Stopping the first restores its own callback, not the second activity's.
        assertSame(first.get(), first.get().getWindow().getCallback());
        second.pause().stop();
        assertSame(second.get(), second.get().getWindow().getCallback());
    }

    /**
     * A screen that notes the input that reaches it.
     */
    public static class InputActivity extends Activity {
        /**
         * Notes, in order, each input that reached the activity.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public boolean onKeyShortcut(int keyCode, KeyEvent event) {
            received.add("shortcut");
            // Returning true marks the shortcut as handled, which the wrapper must pass back.
            return true;
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
            received.add("generic motion");
            return true;
        }
    }

    @Test
    public void shortcutsGenericMotionAndAccessibilityStillReachTheActivity() throws Exception {
        initializeWithHub();
        InputActivity activity = Robolectric.buildActivity(InputActivity.class).setup().get();
        Window.Callback callback = activity.getWindow().getCallback();
        assertEquals("com.sysabex.sdk.UTCallBack", callback.getClass().getName());

        long now = SystemClock.uptimeMillis();
        // Ctrl+S through the wrapper must reach onKeyShortcut and return its true.
        assertTrue(callback.dispatchKeyShortcutEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON)));
        assertTrue(callback.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 10, 10, 0)));
        assertEquals(Arrays.asList("shortcut", "generic motion"), activity.received);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The wrapper fills the accessibility event as the activity would, with its class name.
        assertTrue(callback.dispatchPopulateAccessibilityEvent(event));
        assertEquals(InputActivity.class.getName(), event.getClassName());
    }

    @Test
    public void aScriptTouchesAButtonWithTheCircleShownAndSendsAKey() throws Exception {
        LoginActivity activity = loginScreen();
        activity.findViewById(R.id.email).requestFocus();
        Point signup = center(activity.findViewById(R.id.signup));
        // Script coordinates are given in dp, so the pixel center is divided by the density.
        float density = activity.getResources().getDisplayMetrics().density;
        new ScriptExecutor().execute(new Script(Arrays.asList(
                new TestAction(TestAction.TOUCH_EVENT, signup.x / density, signup.y / density, 0),
                new TestAction(TestAction.KEY_EVENT, 0, 0, KeyEvent.KEYCODE_A)), app));

        // After 1100 ms the circle is on screen and the touch has not yet started the signup
        // screen.
        idle(1100);
        TouchView touchView = touchView();
        assertEquals(com.sysabex.lib.R.drawable.circle, shadowOf(touchView.getCircle().getBackground()).getCreatedFromResId());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        idle(300);
        // After 300 ms more the circle is removed and the signup activity has been started.
        assertEquals(null, touchView());
        assertEquals(SignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        idle(1100);
        // The key event types into the email field, which got focus before the script ran.
        assertEquals("a", ((TextView) activity.findViewById(R.id.email)).getText().toString());
    }

    /**
     * Returns null once no TouchView is attached to a window.
     */
    private static TouchView touchView() {
        for (View view : new ViewHelper().getWindowDecorViews()) {
            if (view instanceof TouchView) {
                return (TouchView) view;
            }
        }
        return null;
    }
}
