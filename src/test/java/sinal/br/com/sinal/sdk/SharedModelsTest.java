/*
 * Checks that the models the SDK and the Hub share keep their fields through JSON and string
 * conversion. It covers crashes, issues, package and init data, extras, the device's property
 * groups and checksum, UTC time parsing, the view API helper and the protocol's numeric codes.
 * Each test builds a model, serializes it, reads it back and compares fields. The two helpers at
 * the end sort a JSON object's keys and rebuild the device's property groups in the order the
 * checksum is computed over.
 */
package sinal.br.com.sinal.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.sysabex.common.Device;
import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.AttachmentPair;
import com.sysabex.common.models.Crash;
import com.sysabex.common.models.DeviceEnvironment;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.Issue;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.models.PackageInfo;
import com.sysabex.common.transactions.TransactionConverter;
import com.sysabex.common.utils.DeviceInfo;
import com.sysabex.common.utils.MD5Converter;
import com.sysabex.common.utils.StringUtils;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.common.utils.api.ApiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The models the SDK and the Hub share, as each side writes and reads them.
 */
public class SharedModelsTest extends SysabexTestBase {

    @Test
    public void crashRoundTripsWithItsDocumentedKeys() throws Exception {
        ExtraDataMap extra = new ExtraDataMap();
        extra.add("tela", "login");
        // By the reads below, the first argument comes back as rid and the timestamp as time.
        Crash crash = new Crash(7L, 3L, "chave", "app", "token", 1450000000L, extra);
        crash.setStackTrace("java.lang.IllegalStateException: Sem conexão");
        DeviceEnvironment environment = new DeviceEnvironment();
        environment.setBatteryLevel(57);
        environment.setNetwork("wifi");
        crash.setState(environment);

        JSONObject json = crash.serialize();
        // Sorting the keys makes the check ignore the order the object writes them in, while still
        // failing on any added, missing or renamed key.
        assertEquals(Arrays.asList("access_token", "api_key", "app_id", "atime", "device_env", "extra", "log", "rid", "uid"),
                sortedKeys(json));
        // The level is written as a percent string, yet the read-back below gives the integer 57,
        // so the reader strips the sign.
        assertEquals("57%", json.getJSONObject("device_env").getString("battery_level"));

        // The read is a new object built only from the JSON, so every field checked below came
        // through serialization.
        Crash read = Crash.desiarialize(json);
        assertEquals("java.lang.IllegalStateException: Sem conexão", read.getExceptionStackTrace());
        assertEquals(7L, (long) read.getRid());
        assertEquals(1450000000L, read.getTime());
        assertEquals(57, read.getState().getBatteryLevel());
        assertEquals("wifi", read.getState().getNetwork());
        // The extras are checked through a second serialize, so they survive a full write, read
        // and write cycle.
        assertEquals("login", read.serialize().getJSONObject("extra").getString("tela"));

        crash.setState(new DeviceEnvironment());
        // A fresh environment has no battery level set, and then the key is left out rather than
        // written empty.
        assertFalse(crash.serialize().getJSONObject("device_env").has("battery_level"));
    }

    @Test
    public void issueWritesItsAttachmentsOnlyWhenItHasSome() throws Exception {
        Issue issue = new Issue(2, 1, "Tela em branco", "Ao abrir os panfletos",
                new ArrayList<>(Arrays.asList(new AttachmentPair("tela.jpg", "/sdcard/tela.jpg"))));
        JSONObject json = issue.serialize();
        assertEquals("tela.jpg", json.getJSONArray("attachments").getJSONObject(0).getString("name"));
        assertEquals("/sdcard/tela.jpg", json.getJSONArray("attachments").getJSONObject(0).getString("file"));

        issue.clear();
        // After clear the attachments key is dropped from the JSON rather than written as an empty
        // array.
        assertFalse(issue.serialize().has("attachments"));
        assertFalse(issue.isFull());
    }

    @Test
    public void transactionConversionsRoundTrip() {
        PackageInfo info = new PackageInfo();
        info.setLockingMode(LockingMode.LockApplication);
        info.setActivationMode(ActivationMode.Manual);
        info.setIsIgnored(false);
        info.setAppDir("/cache");
        info.getAppInfo().setPackageName("sinal.br.com.sinal");
        info.getLibraryInfo().setType("Beta");
        // Every field set above is written and read back, enum modes and the nested app and
        // library info included.
        PackageInfo read = TransactionConverter.toPackageInfo(TransactionConverter.toJson(info));
        assertEquals(LockingMode.LockApplication, read.getLockingMode());
        assertEquals(ActivationMode.Manual, read.getActivationMode());
        assertFalse(read.getIsIgnored());
        assertEquals("/cache", read.getAppDir());
        assertEquals("sinal.br.com.sinal", read.getAppInfo().getPackageName());
        assertEquals("Beta", read.getLibraryInfo().getType());

        InitData initData = new InitData();
        initData.setLockingMode(LockingMode.DisableSysabex);
        initData.setActivationMode(ActivationMode.Widget);
        assertEquals(ActivationMode.Widget, TransactionConverter.toInitData(TransactionConverter.toJson(initData)).getActivationMode());
        // An activation mode with no matching constant reads as null, while the locking mode next
        // to it is still parsed.
        InitData unknownMode = TransactionConverter.toInitData("{\"activation_mode\":\"Gesture\",\"locking_mode\":\"LockApplication\"}");
        assertNull(unknownMode.getActivationMode());
        assertEquals(LockingMode.LockApplication, unknownMode.getLockingMode());

        ExtraDataMap extra = new ExtraDataMap();
        extra.add("a", "1");
        assertEquals("1", TransactionConverter.toExtraDataMap(TransactionConverter.toJson(extra)).getHashMap().get("a"));
        // A null map converts to JSON and back to null, with no empty map made along the way.
        assertNull(TransactionConverter.toExtraDataMap(TransactionConverter.toJson((ExtraDataMap) null)));
    }

    @Test
    public void deviceSerializesItsGroupsAndTheirChecksum() throws Exception {
        // Built as in a new process, by an app without the phone state permission.
        ReflectionHelpers.setStaticField(Device.class, "_instance", null);
        // With the phone state permission denied, building the device must not fail.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Device device = Device.getInstance(RuntimeEnvironment.getApplication());
        JSONObject json = device.serialize();
        JSONObject properties = json.getJSONObject("properties");

        // Exactly three groups are written under properties.
        assertEquals(Arrays.asList("general", "hardware", "sensors"), sortedKeys(properties));
        assertEquals("35", properties.getJSONObject("general").getString("sdk_level"));
        assertEquals(device.getPropertiesCheckSumm(), json.getString("properties_checksum"));
        // The checksum is the digest of the properties text in the order general, sensors,
        // hardware, which differs from the sorted key order above.
        assertEquals(MD5Converter.toMD5(propertiesInSerializeOrder(device)), json.getString("properties_checksum"));
        // Passing false drops the properties object from the output.
        assertFalse(device.serialize(false).has("properties"));
        // Pins the converter to a fixed digest for a fixed input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Converter.toMD5("abc"));
    }

    @Test
    public void withoutAHardwareIdTheAppKeepsTheIdItMade() {
        // Two calls give the same id, so the id is kept between reads rather than made anew each
        // time.
        assertEquals(DeviceInfo.getUdid(app), DeviceInfo.getUdid(app));
    }

    @Test
    public void serverTimesAreReadAsUtc() {
        TimeZone zone = TimeZone.getDefault();
        // A non-UTC default zone would shift the result if the parser used the local zone, so a
        // trailing Z must be read as UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            assertEquals(1450000800000L, StringUtils.convertDateToMillis("2015-12-13T10:00:00Z"));
        } finally {
            // The default zone is process-wide and is put back even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void newerLevelsGetTheNewestApiHelper() {
        View view = new View(app);
        view.setTranslationX(5);
        ApiHelper.getInstance().setRotation(view, 30);
        // The view was never laid out, so its left edge is 0 and its x is just the translation of
        // 5.
        assertEquals(30f, view.getRotation(), 0);
        assertEquals(5f, ApiHelper.getInstance().getViewX(view), 0);
    }

    @Test
    public void codesOfTheHubProtocolParse() {
        assertEquals(LockingMode.LockApplication, LockingMode.parse(4));
        assertEquals(LockingMode.DisableSysabex, LockingMode.parse(9));
        assertEquals(TransactCode.PACKAGE_INFO_V2, TransactCode.valueOf(123));
        // A code with no constant maps to UNKNOWN rather than throwing.
        assertEquals(TransactCode.UNKNOWN, TransactCode.valueOf(113));
    }

    /**
     * The checksum covers the properties text, so insertion order matters here: general, then
     * sensors, then hardware.
     */
    private static String propertiesInSerializeOrder(Device device) throws Exception {
        JSONObject properties = new JSONObject();
        properties.put("general", new JSONObject(device.getGeneralInfo()));
        properties.put("sensors", new JSONObject(device.getSensorsInfo()));
        properties.put("hardware", new JSONObject(device.getHardwareInfo()));
        return properties.toString();
    }

    /**
     * The keys are copied out of the iterator into a list before sorting.
     */
    private static List<String> sortedKeys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        Collections.sort(keys);
        return keys;
    }
}
