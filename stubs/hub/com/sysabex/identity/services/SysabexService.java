/*
 * Stand-in for the Sysabex Hub, the SDK's companion host program on the device (package
 * com.sysabex.identity), which can't be had here. Its service binder takes each transaction that the
 * SDK sends, decodes the parcel the way the SDK wrote it and keeps what it got for the example and
 * the tests to read. Like the Hub, it answers with broadcasts: "screen" when it is asked for a
 * screenshot, and "issue" and "time_changed" when its user reports an issue or its clock is set.
 */
package com.sysabex.identity.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.models.Crash;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.PackageInfo;
import com.sysabex.common.transactions.TransactionConverter;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.common.utils.UtServiceFilters;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;

public class SysabexService extends Service {

    public static final String PACKAGE_NAME = "com.sysabex.identity";

    /** Every transaction in the order it came. */
    public final List<TransactCode> received = Collections.synchronizedList(new ArrayList<TransactCode>());
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    public final List<Crash> crashes = new ArrayList<Crash>();
    public final List<ExtraDataMap> issues = new ArrayList<ExtraDataMap>();
    public final List<String> screenshots = new ArrayList<String>();
    public PackageInfo packageInfo;
    public InitData initData;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            TransactCode transactCode = TransactCode.valueOf(code);
            switch (transactCode) {
                case PACKAGE_INFO_V2:
                    packageInfo = TransactionConverter.toPackageInfo(data.readString());
                    break;
                case INIT_CHANGED_V2:
                    initData = TransactionConverter.toInitData(data.readString());
                    break;
                case LOGS:
                    logs.add(data.readString());
                    break;
                case CRASH_V2:
                    Throwable error = (Throwable) data.readValue(getClass().getClassLoader());
                    String logCat = data.readString();
                    crashes.add(crash(error, logCat, TransactionConverter.toExtraDataMap(data.readString())));
                    break;
                case ISSUE_V2:
                    issues.add(TransactionConverter.toExtraDataMap(data.readString()));
                    break;
                case SCREENSHOT_SAVED:
                    screenshots.add(data.readString());
                    break;
                case TAKE_SCREENSHOT:
                    askForScreenshot();
                    break;
                case OPEN_UT_PAGE:
                case HIDE_UT_PAGE:
                case TERMINATE:
                    break;
                default:
                    return false;
            }
            received.add(transactCode);
            return true;
        }
    };

    /**
     * Installs the Hub on the device as its package, with this service for the SDK to bind to.
     */
    public static SysabexService install(Application app) {
        android.content.pm.PackageInfo hubPackage = new android.content.pm.PackageInfo();
        hubPackage.packageName = PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(hubPackage);
        SysabexService hub = Robolectric.setupService(SysabexService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PACKAGE_NAME, SysabexService.class.getName()), hub.binder);
        return hub;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The Hub's user asks for a screenshot of the app.
     */
    public void askForScreenshot() {
        sendBroadcast(new Intent(UtServiceFilters.UT_SERVICE_ACTION).putExtra(UtServiceFilters.SCREENSHOT, true));
    }

    /**
     * The user reports an issue in the Hub; the app adds its extras to it.
     */
    public void reportIssue() {
        sendBroadcast(new Intent(UtServiceFilters.UT_SERVICE_ACTION).putExtra(UtServiceFilters.ISSUE, true));
    }

    /**
     * The Hub's clock differs from the device's by this many seconds.
     */
    public void changeTime(long offsetSeconds) {
        sendBroadcast(new Intent(UtServiceFilters.UT_SERVICE_ACTION).putExtra(UtServiceFilters.TIME_CHANGED, offsetSeconds));
    }

    private Crash crash(Throwable error, String logCat, ExtraDataMap extra) {
        StringWriter stackTrace = new StringWriter();
        error.printStackTrace(new PrintWriter(stackTrace));
        Crash crash = new Crash(null, null, packageInfo.getAppInfo().getApiKey(), packageInfo.getAppInfo().getAppId(),
                null, System.currentTimeMillis(), extra);
        crash.setMessage(error.getMessage());
        crash.setStackTrace(stackTrace.toString());
        crash.setLogCat(logCat);
        return crash;
    }
}
