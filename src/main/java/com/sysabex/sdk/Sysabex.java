/*
 * Connects a host application to a bound service in a separate companion package and forwards
 * crashes, logs, screenshots and issue reports to it over Binder transactions. The three-argument
 * initialize checks permissions, the debugger and the emulator, and creates the single instance.
 * It then starts crash logging and activity tracking, fills shared app and library info, and calls
 * onResuming, which binds the service or shows a full-screen install overlay. Once bound,
 * UtServiceConnection keeps the binder and sends package info, and each later request is a
 * transact call keyed by a TransactCode that is skipped while the binder is null. The service
 * talks back through a broadcast receiver whose action is the companion package name, and losing
 * the service or backing out of the overlay unbinds and kills the process.
 */
package com.sysabex.sdk;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.AppInfo;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.LibraryInfo;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.transactions.TransactionConverter;
import com.sysabex.common.utils.Const;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.sdk.tools.Log;
import com.sysabex.sdk.tools.MetadataReader;
import com.sysabex.sdk.utility.ActivityTracker;
import com.sysabex.sdk.utility.CrashLogger;
import com.sysabex.sdk.utility.LockScreen;
import com.sysabex.sdk.utility.Logger;
import com.sysabex.sdk.utility.StringProvider;
import com.sysabex.sdk.utility.VideoRecorderThread;
import com.sysabex.sdk.utility.screenshot.DefaultScreenshotProvider;
import com.sysabex.sdk.utility.screenshot.IScreenshotListener;
import com.sysabex.sdk.utility.screenshot.IScreenshotProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sysabex implements CrashLogger.IListener, IScreenshotListener, Logger.OnLogUpdated {

    /**
     * Set by start and never reset in this class, so a repeat initialize only resends the modes
     * instead of building a second instance.
     */
    private static boolean mIsStarted = false;

    /**
     * The only instance; the static setters do nothing while it is null, so listeners and
     * providers must be set after initialize.
     */
    private static Sysabex mInstance = null;

    /**
     * Starts as the default provider from the constructor; setScreenshotProvider replaces it.
     */
    private IScreenshotProvider mScreenshotProvider;

    /**
     * Modes from the latest initialize call, carried to the service in package info on connect.
     */
    private static ActivationMode mActivationMode = ActivationMode.Widget;

    private static LockingMode mLockingMode = LockingMode.DisableSysabex;

    /**
     * Queue of log texts that arrived while no binder was set; sendLogs flushes it once connected.
     */
    private List<String> mLogs = new ArrayList<String>();

    /**
     * Non-null only while a recording thread runs; recordVideo toggles it.
     */
    private VideoRecorderThread mVideoRecorder = null;

    /**
     * Absolute path of the external cache directory, or empty when that directory is unavailable;
     * screenshots go in a subfolder of it.
     */
    private static String mAppDir = "";

    private static AppInfo mAppInfo;

    private static LibraryInfo mLibInfo;

    /**
     * Always false in this class; sent as the ignored flag in package info.
     */
    private static boolean mIsIgnore = false;

    /**
     * Last value received in a "time_changed" broadcast; 0 until one arrives.
     */
    private static long sTimeOffset = 0;

    private Application mApp;

    private LockScreen mLockScreen;

    /**
     * Blocks overlapping screenshots; cleared only when onScreenshotSaved runs.
     */
    private boolean mIsScreenshotInProgress = false;

    /**
     * Binder from the bound service: null before connection and after disconnect, and every
     * transaction checks it first.
     */
    private IBinder mBinder;

    protected UtServiceConnection mConnection = new UtServiceConnection();

    public interface IBeforeSendCrashListener {

        void addExtraIssueParameter(ExtraDataMap extra);
    }

    public interface IBeforeSendIssueListener {

        void addExtraIssueParameter(ExtraDataMap extra);
    }

    /**
     * Optional hooks that may fill an ExtraDataMap just before an issue or crash is sent; without
     * them the extra data is null.
     */
    private IBeforeSendIssueListener mBeforeSendIssueListener;

    private IBeforeSendCrashListener mBeforeSendCrashListener;

    /**
     * Caret-separated key:value pairs that getLibKeyValue reads to build LibraryInfo.
     */
    public static final String LIB_VERSION = "_SRETSETREBUKDSREVB^version:2.0.6^build:2.0.6^api:1.0^type:Beta^SRETSETREBUKDSREVE_";

    /**
     * Package of the companion app; also used as the action of the broadcasts this class listens
     * for.
     */
    private static final String SYSABEX_APP = "com.sysabex.identity";

    private static final String SYSABEX_SERVICE = "com.sysabex.identity.services.SysabexService";

    private static final String SYSABEX_INSTALL = "http://beta.sysabex.com/m";

    /**
     * Leading part of the readable app id built in setupAppInfo.
     */
    private static final String  PLATFORM_TYPE = "2";

    /**
     * Created at class load with the looper of the loading thread; used to run screenshot and
     * overlay callbacks on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * Has no effect when called before initialize, since no instance exists yet.
     */
    public static void setBeforeSendIssueListener(IBeforeSendIssueListener listener) {
        if(mInstance != null) {
            mInstance.mBeforeSendIssueListener = listener;
        }
    }

    public static void setBeforeSendCrashListener(IBeforeSendCrashListener listener) {
        if(mInstance != null) {
            mInstance.mBeforeSendCrashListener = listener;
        }
    }

    public static String getAppDir() {
        return mAppDir;
    }

    public static synchronized Logger logger() {
        return Logger.getInstance();
    }

    /**
     * Registers this object with Logger and ActivityTracker so every log update reaches
     * onNewLogsGot.
     */
    private Sysabex(Application app) {

        initScreenshotProvider();

        mApp = app;

        Logger.setOnLogUpdatedListener(this);

        ActivityTracker.setOnLogUpdatedListener(this);
    }

    /**
     * The default provider gets no folder path here, unlike one set through setScreenshotProvider.
     */
    private void initScreenshotProvider() {
        mScreenshotProvider = new DefaultScreenshotProvider();
        if (mScreenshotProvider != null) {
            mScreenshotProvider.setListener(this);
        }
    }

    /**
     * Ignored when the provider is null or before initialize; the new provider saves under
     * UT-Screenshots in the app directory and reports back to this instance.
     */
    public static void setScreenshotProvider(IScreenshotProvider screenshotProvider) {
        if(screenshotProvider != null && mInstance != null) {
            mInstance.mScreenshotProvider = screenshotProvider;
            mInstance.mScreenshotProvider.setFolderPath(getAppDir() + "/UT-Screenshots/");
            mInstance.mScreenshotProvider.setListener(mInstance);
        }
    }

    public static void initialize(Application app) {
        initialize(app, LockingMode.DisableSysabex);
    }

    public static void initialize(Application app, LockingMode lockingMode) {
        initialize(app, lockingMode, ActivationMode.Widget);
    }

    /**
     * Returns silently when any required permission is missing, a debugger is attached or an
     * emulator is detected, so the SDK stays off in those cases.
     */
    public static void initialize(Application app, LockingMode lockingMode, ActivationMode activationMode) {

        Log.setEnable(false);
        Log.w("initialize", "");

        // Permission checks run first and show a toast for the first missing one; the debugger and
        // emulator checks run only if all are granted.
        if (!checkAllPermissions(app) || Debug.isDebuggerConnected() || isEmulator()) {
            return;
        }

        mLockingMode = lockingMode;
        mActivationMode = activationMode;

        // On a repeat call only the mode change is sent, through INIT_CHANGED_V2; if the binder is
        // not set yet, the new modes stay in the statics and reach the service with package info
        // on connect.
        if (mIsStarted && mInstance != null) {
            mInstance.mConnection.init(lockingMode, activationMode);
            return;
        }

        // App and library info are filled before onResuming binds, so sendPackageInfo finds them
        // when the connection callback runs.
        mInstance = new Sysabex(app);
        mInstance.start();

        setupAppInfo(app);

        try {
            mLibInfo = parseLibInfo();

            mInstance.onResuming();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Deprecated
    public static void showUtPage() {
        showMenu();
    }

    /**
     * Does nothing until the service is connected, because openUtPage skips the call while the
     * binder is null.
     */
    public static void showMenu()  {
        if(mInstance != null && mInstance.mConnection != null) {
            mInstance.mConnection.openUtPage();
        }
    }

    @Deprecated
    public static void hideUtPage() {
       hideMenu();
    }

    public static void hideMenu()  {
        if(mInstance != null && mInstance.mConnection != null) {
            mInstance.mConnection.hideUtPage();
        }
    }

    public static void takeScreenshot() {
        if (mInstance != null && mInstance.mBinder != null) {
            mInstance.mConnection.takeScreenshot();
        }
    }

    /**
     * Builds a Throwable from the text, drops the frames of this method so the trace starts at the
     * caller, and hands it to CrashLogger with a null thread; null or empty text is ignored.
     */
    public static void sendCrash(String crashText) {
        if(!TextUtils.isEmpty(crashText))
            try {
                Throwable exception = new Throwable(crashText);
                StackTraceElement[] sourceStackTrace = exception.getStackTrace();
                List<StackTraceElement> resultStackTrace = new ArrayList<StackTraceElement>();
                for (StackTraceElement item : sourceStackTrace) {
                    // Frames are matched by substring, so any frame whose text contains this
                    // method's qualified name, such as
                    // "com.sysabex.sdk.Sysabex.sendCrash(Sysabex.java:234)", is removed.
                    if (!item.toString().contains("com.sysabex.sdk.Sysabex.sendCrash")) {
                        resultStackTrace.add(item);
                    }
                }
                exception.setStackTrace(resultStackTrace.toArray(new StackTraceElement[resultStackTrace.size()]));
                CrashLogger.getInstance().uncaughtException(null, exception);
            } catch (Throwable error) {
                error.printStackTrace();
            }
    }

    /**
     * Runs on a "screen" broadcast; a shot is taken only when the host app's task is on top and
     * none is pending, and the file name carries the current time in milliseconds.
     */
    private void saveScreenshot() {
        if (isAppOnTop() && !mInstance.mIsScreenshotInProgress) {
            mInstance.mIsScreenshotInProgress = true;
            mInstance.mScreenshotProvider.takeScreenshot("screenshot" + System.currentTimeMillis(), 55);
        }
    }

    /**
     * Toggle: the first call starts a recording thread, the next interrupts it and clears the
     * field so a later call starts a fresh one.
     */
    private void recordVideo() {
        Log.e("Sysabex.recordVideo", "xyz");

        try {
            if (mVideoRecorder == null) {
                Log.e("Sysabex.recordVideo", "start");

                mVideoRecorder = new VideoRecorderThread(mApp);
                mVideoRecorder.start();
            } else {
                Log.e("Sysabex.recordVideo", "stop");

                mVideoRecorder.interrupt();
                mVideoRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the package of the base activity of the most recent running task with the host
     * package; returns false when app info or its package name is missing.
     */
    private boolean isAppOnTop() {
        boolean result = false;
        if (mApp != null && mAppInfo != null && !TextUtils.isEmpty(mAppInfo.getPackageName())) {

            List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty()) {
                if (taskInfo.get(0) != null) {
                    ComponentName componentInfo = taskInfo.get(0).baseActivity;
                    result = componentInfo.getPackageName().equals(mAppInfo.getPackageName());
                }
            }
        }
        return result;
    }

    /**
     * Counts as an emulator when the product is "google_sdk" or "sdk", or the brand is "generic"
     * in any case.
     */
    private static boolean isEmulator() {
        boolean result = false;
        try {
            if ("google_sdk".equals(Build.PRODUCT)
                    || "sdk".equals(Build.PRODUCT)
                    || Build.BRAND.equalsIgnoreCase("generic")) {

                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static long getTimeOffset() {
        return sTimeOffset;
    }

    @Override
    public void onScreenshotSaved(final String path) {
        // Posted to the handler so the transaction and the flag reset run on the handler's thread;
        // clearing the flag allows the next screenshot.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnection.screenSaved(path);
                mIsScreenshotInProgress = false;
            }
        });
    }

    /**
     * Lets the crash listener add extra data, sends the crash over the binder, and then chains to
     * the previous handler.
     */
    @Override
    public void onCrash(Thread.UncaughtExceptionHandler handler, Thread t, Throwable error, String logs) {

        ExtraDataMap extra = null;
        if(mInstance.mBeforeSendCrashListener !=null) {
            extra = new ExtraDataMap();
            mInstance.mBeforeSendCrashListener.addExtraIssueParameter(extra);
        }

        mConnection.sendCrash(error, logs, extra);

        // Only chains when both the handler and the thread are given; sendCrash passes a null
        // thread.
        if (handler != null && t != null) {
            handler.uncaughtException(t, error);
        }
    }

    /**
     * While recording, each log update also captures a frame; logs are queued by sendLogs if the
     * service is not connected yet.
     */
    @Override
    public void onNewLogsGot(String logs) {
        if (mVideoRecorder != null) {
            mVideoRecorder.takeScreenshot();
        }

        if (mConnection != null) {
            mConnection.sendLogs(logs);
        }
    }

    /**
     * Shows the install overlay when the companion package is missing or binding fails; the
     * install check comes first, so startUtService is not called for a missing package.
     */
    public void onResuming() {
        if (!isSysabexInstalled() || !startUtService()) {
            installRequired();
        }
    }

    /**
     * The overlay button posts its work to the handler, removes the overlay, opens the install
     * page in a browser, then disconnects and kills the process.
     */
    private void installRequired() {

        showLockScreen(StringProvider.installLatestVersion(), StringProvider.install(), new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WindowManager manager = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
                            manager.removeViewImmediate(mLockScreen);

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SYSABEX_INSTALL));
                            // NEW_TASK is needed because the activity is started from an
                            // Application context, not an Activity.
                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mApp.startActivity(browserIntent);

                            closeUtService();
                            terminate();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    public static void disableCrashHandler() {
        CrashLogger.disableCrashLogging();
    }

    /**
     * Fills the shared LibraryInfo from LIB_VERSION; a key not found there gives an empty string.
     */
    private static LibraryInfo parseLibInfo() {
        String api = getLibKeyValue("api");
        String build = getLibKeyValue("build");
        String type = getLibKeyValue("type");
        String version = getLibKeyValue("version");

        LibraryInfo result = LibraryInfo.getInstance();
        result.setVersion(version);
        result.setType(type);
        result.setBuild(build);
        result.setApi(api);

        return result;
    }

    /**
     * Finds the first run of the key, a colon and non-caret characters, and returns what follows
     * the first colon; for "api" the match "api:1.0" gives "1.0".
     */
    private static String getLibKeyValue(String key) {
        String result = "";

        try {
            Pattern pattern = Pattern.compile(key + ":[^\\^]+");
            Matcher matcher = pattern.matcher(LIB_VERSION);

            if (matcher.find()) {
                String match = matcher.group();
                result = match.substring(match.indexOf(":") + 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * The readable id joins the platform type, package, version name and version code, as in
     * "2_a.b__1.0__3" for package "a.b", version "1.0", code 3, then is Base64 encoded.
     */
    private static void setupAppInfo(Application app) {

        try {
            String apiKey = MetadataReader.readProjectId(app);
            // A missing project id becomes empty instead of null so AppInfo always holds a string.
            if (apiKey == null) {
                apiKey = "";
            }

            String packageName = app.getPackageName();
            String versionName = "";
            String versionCode = "";

            try {
                PackageInfo info = app.getPackageManager().getPackageInfo(packageName, 0);
                versionName = info.versionName;
                versionCode = String.valueOf(info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String userFriendlyAppId = PLATFORM_TYPE + "_" + packageName + "__" + versionName + "__" + versionCode;
            // DEFAULT Base64 output can end with = padding and a line break; trimAppID strips them
            // from the end.
            String appID = trimAppID(Base64.encodeToString(userFriendlyAppId.getBytes(), Base64.DEFAULT));

            mAppInfo = AppInfo.getInstance();
            mAppInfo.setApiKey(apiKey);
            mAppInfo.setAppId(appID);
            mAppInfo.setPackageName(packageName);
            mAppInfo.setVersionCode(versionCode);
            mAppInfo.setVersionName(versionName);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the last character while it is '=' or a line break, so "xyz==\n" becomes "xyz".
     */
    private static String trimAppID(String appID) {
        String trimedAppID = appID;
        for (int lastChar = trimedAppID.charAt(appID.length() - 1); lastChar == '=' || lastChar == '\n'; lastChar = trimedAppID.charAt(trimedAppID.length() - 1)) {
            trimedAppID = trimedAppID.substring(0, trimedAppID.length() - 1);
        }
        return trimedAppID;
    }

    /**
     * Storage and overlay permissions are always required; GET_TASKS is required only below
     * Lollipop, and from Lollipop on that part is true.
     */
    private static boolean checkAllPermissions(Context context) {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context) && checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, context) && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && checkPermission(Manifest.permission.GET_TASKS, context)) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Shows a centered long toast naming the missing permission before returning false.
     */
    private static boolean checkPermission(String permission, Context context) {
        boolean result = true;

        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

            Toast toast = Toast.makeText(context, StringProvider.addPermission() + permission, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            result = false;
        }

        return result;
    }

    /**
     * Guarded by mIsStarted so crash logging and the lifecycle callbacks are registered once per
     * process.
     */
    private void start() {

        if (!mIsStarted) {

            mAppDir = "";

            try {
                File cacheDir = mApp.getExternalCacheDir();
                if(cacheDir != null) {
                    mAppDir = cacheDir.getAbsolutePath();
                }
             } catch (Exception ex) {
                ex.printStackTrace();
            }

            mIsStarted = true;
            // Passes this instance as the crash listener, so crashes reach onCrash.
            CrashLogger.enableCrashLogging(this, false);
            mApp.registerActivityLifecycleCallbacks(UTActivityLifecycle.instance());
        }
    }

    /**
     * The package lookup throws NameNotFoundException when the companion package is absent, which
     * maps to false.
     */
    private boolean isSysabexInstalled() {
        PackageManager packageManager = mApp.getPackageManager();

        boolean app_installed;
        try {
            packageManager.getPackageInfo(SYSABEX_APP, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Kills the process whose name equals the host package, falling back to the current pid when
     * no name matches; exceptions are printed and swallowed.
     */
    private void terminate() {
        try {
            if (mApp != null) {

                ActivityManager am = ((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE));

                List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

                int processId = android.os.Process.myPid();
                for (int i = 0; i < pids.size(); i++) {
                    ActivityManager.RunningAppProcessInfo info = pids.get(i);

                    if (info.processName.equalsIgnoreCase(mAppInfo.getPackageName())) {
                        processId = info.pid;
                        break;
                    }
                }

                android.os.Process.killProcess(processId);
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Registers the receiver, starts the service with a "started" extra, then binds with the same
     * intent; the bind result decides whether onResuming shows the install overlay.
     */
    private boolean startUtService() {

        try {
            // A failed receiver registration is only printed, so binding still goes ahead.
            registerReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent intent = getServiceIntent();
        intent.putExtra("started", true);
        mApp.startService(intent);

        return mApp.bindService(intent, mConnection, Context.BIND_IMPORTANT);
    }

    /**
     * Unregistering throws if the receiver was never registered, which is caught; TERMINATE is
     * sent only while connected.
     */
    private void closeUtService() {

        try {
            mApp.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mBinder != null) {
            mConnection.terminateConnection();
        }
    }

    /**
     * Explicit component so the intent reaches the companion service directly.
     */
    private Intent getServiceIntent() {
        Intent i = new Intent();
        i.setComponent(new ComponentName(SYSABEX_APP, SYSABEX_SERVICE));
        return i;
    }

    /**
     * Adds a full-screen translucent overlay window, which needs the overlay permission checked in
     * initialize; pressing back on it disconnects and kills the process.
     */
    private void showLockScreen(String error, String buttonText, Runnable callback) {

        try {
            WindowManager manager = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);

            final WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            PixelFormat.TRANSLUCENT
                    );

            mLockScreen = new LockScreen(mApp, error, buttonText, callback);
            mLockScreen.setListener(new LockScreen.OnBackPressed() {
                @Override
                public void onBackPressed() {
                    closeUtService();
                    terminate();
                }
            });

            // Errors while adding the window are printed, which leaves the app running without the
            // overlay.
            manager.addView(mLockScreen, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerReceiver() {
        if (mApp != null) {
            // Only broadcasts whose action is the companion package name reach this receiver.
            IntentFilter filter = new IntentFilter(SYSABEX_APP);
            mApp.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Handles one extra per intent, checked in order "screen", "time_changed", "issue"; an intent
     * carrying both "screen" and "issue" only triggers the screenshot.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SYSABEX_APP.equals(intent.getAction())) {

                if (intent.hasExtra("screen")) {
                    saveScreenshot();
                } else if (intent.hasExtra("time_changed")) {
                    sTimeOffset = intent.getLongExtra("time_changed", 0);
                } else if (intent.hasExtra("issue")) {
                    postIssue();
                }
            }
        }
    };

    /**
     * Same hook pattern as onCrash: the listener may add extra data, otherwise null extra data is
     * sent.
     */
    private void postIssue() {

        ExtraDataMap extra = null;
        if(mBeforeSendIssueListener != null) {
            extra = new ExtraDataMap();
            mBeforeSendIssueListener.addExtraIssueParameter(extra);
        }

       mConnection.postIssue(extra);
    }

    private class UtServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is stored before sending so sendPackageInfo passes its null check.
            mBinder = iBinder;
            sendPackageInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Losing the service clears the binder, unregisters the receiver and kills the host
            // process.
            mBinder = null;
            closeUtService();
            terminate();
        }

        /**
         * Sends the modes, app dir, app and library info as JSON, followed by the issue info flag,
         * under PACKAGE_INFO_V2; flags 0 makes it a blocking call.
         */
        public void sendPackageInfo() {
            if (mBinder != null) {
                try {
                    com.sysabex.common.models.PackageInfo info = new com.sysabex.common.models.PackageInfo();
                    info.setActivationMode(mActivationMode);
                    info.setLockingMode(mLockingMode);
                    info.setIsIgnored(mIsIgnore);
                    info.setAppDir(mAppDir);

                    info.setAppInfo(mAppInfo);
                    info.setLibInfo(mLibInfo);

                    Parcel data = Parcel.obtain();
                    data.writeString(TransactionConverter.toJson(info));
                    data.writeInt(Const.USE_ADDITIONAL_ISSUE_INFO_FLAG);

                    mBinder.transact(TransactCode.PACKAGE_INFO_V2.getValue(), data, Parcel.obtain(), 0);
                    data.recycle();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void screenSaved(String filePath) {
            if (mBinder != null) {
                try {
                    Parcel data = Parcel.obtain();
                    data.writeString(filePath);
                    mBinder.transact(TransactCode.SCREENSHOT_SAVED.getValue(), data, Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void sendCrash(Throwable error, String logs, ExtraDataMap extra) {
            if (mBinder != null && error != null) {
                try {
                    Parcel data = Parcel.obtain();
                    // The Throwable is written as a Serializable value, then the logs and the
                    // extra data as JSON.
                    data.writeValue(error);
                    data.writeString(logs);
                    data.writeString(TransactionConverter.toJson(extra));

                    mBinder.transact(TransactCode.CRASH_V2.getValue(), data, Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void terminateConnection() {
            if (mBinder != null) {
                try {
                    mBinder.transact(TransactCode.TERMINATE.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void takeScreenshot() {
            if (mBinder != null) {
                try {
                    mBinder.transact(TransactCode.TAKE_SCREENSHOT.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Queues the new text, then, when connected, sends every queued entry in order and clears
         * the queue; with two texts queued before connecting, the third call sends all three.
         */
        public void sendLogs(String logs) {
            if (mLogs == null) {
                mLogs = new ArrayList<String>();
            }

            if (logs != null) {
                mLogs.add(logs);
            }

            if (mBinder != null) {
                for (String log : mLogs) {
                    Parcel data = Parcel.obtain();
                    data.writeString(log);

                    // A failed transaction drops that entry, because the queue is cleared after
                    // the loop either way.
                    try {
                        mBinder.transact(TransactCode.LOGS.getValue(), data, Parcel.obtain(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                mLogs.clear();
            }
        }

        /**
         * Sends the new modes as JSON plus the issue info flag under INIT_CHANGED_V2; nothing is
         * sent or stored here while the binder is null.
         */
        public void init(LockingMode lockingMode, ActivationMode activationMode) {

            if (mBinder != null) {
                Parcel data = Parcel.obtain();

                InitData initData = new InitData();
                initData.setActivationMode(activationMode);
                initData.setLockingMode(lockingMode);

                data.writeString(TransactionConverter.toJson(initData));
                data.writeInt(Const.USE_ADDITIONAL_ISSUE_INFO_FLAG);

                try {

                    mBinder.transact(TransactCode.INIT_CHANGED_V2.getValue(), data, Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void postIssue(ExtraDataMap extra) {
            if (mBinder != null) {

                Parcel data = Parcel.obtain();
                data.writeString(TransactionConverter.toJson(extra));
                try {
                    mBinder.transact(TransactCode.ISSUE_V2.getValue(), data, Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * These parameterless requests send empty parcels, so the transaction code alone tells the
         * service what to do.
         */
        private void openUtPage()  {
            if (mBinder != null) {
                try {
                    mBinder.transact(TransactCode.OPEN_UT_PAGE.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void hideUtPage()  {
            if (mBinder != null) {
                try {
                    mBinder.transact(TransactCode.HIDE_UT_PAGE.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


        private void showUtButton() {
            if (mBinder != null) {
                try {
                    mBinder.transact(TransactCode.SHOW_UT_BUTTON.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void hideUtButton() {
            if (mBinder != null) {
                try {
                    mBinder.transact(TransactCode.HIDE_UT_BUTTON.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
