/*
 * Gathers facts about the Android device once, into four maps (main, general, sensors, hardware),
 * and returns them as maps or as JSON. getInstance builds one shared instance, and its constructor
 * runs init, which fills the general, hardware and sensor maps and then the main map; nothing in
 * this class fills them again. serialize nests the three property maps in one object, adds an MD5
 * checksum of that object's JSON text, and can leave the nested object out while keeping the
 * checksum; getPropertiesCheckSumm computes that same checksum alone. Feature checks are stored as
 * the ints 1 or 0, and sizes as byte counts.
 */
package com.sysabex.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sysabex.common.utils.DeviceInfo;
import com.sysabex.common.utils.MD5Converter;
import com.sysabex.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for device info.
 */
public class Device {

	private static final String TAG = "Device";

	/**
	 * volatile is what makes the double-checked locking in getInstance sound: without it, another
	 * thread could see a non-null reference to an object whose maps are not yet filled.
	 */
	private static volatile Device _instance;
	/**
	 * The context passed to the first getInstance call is kept for the life of the instance;
	 * contexts passed to later calls are ignored.
	 */
	private Context _context;

	/**
	 * Main map holding udid, system version, system name and fingerprint; serialize copies it to
	 * the top level of the JSON object.
	 */
	private Map<String, Object> _deviceInfo = new HashMap<String, Object>();
	private Map<String, Object> _generalInfo = new HashMap<String, Object>();
	private Map<String, Object> _sensorsInfo = new HashMap<String, Object>();
	private Map<String, Object> _hardwareInfo = new HashMap<String, Object>();

	private Device() {
	}

	private Device( Context context ) {
		// Must be assigned before init runs, because init calls getUdId, which reads this field.
		_context = context;
		init( context );
	}

	/**
	 * Get current time in Seconds.
	 * 
	 * @return time in seconds
	 */
	public static long currentGMTTime() {
		// Integer division truncates, so 1500999 ms gives 1500 s.
		return ( currentGMTTimeInMilliseconds() / 1000 );
	}

	/**
	 * Get current time in milliseconds
	 * 
	 * @return time in milliseconds.
	 */
	public static long currentGMTTimeInMilliseconds() {
		// getTimeInMillis is milliseconds since the epoch in UTC, so the GMT zone does not change
		// the value returned.
		Calendar c = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
		return c.getTimeInMillis();
	}

	/**
	 * Double-checked locking: the unsynchronized check keeps later calls cheap, and the check
	 * inside the lock stops two threads that both saw null from each building an instance. All
	 * device probing happens here, on the first caller's thread.
	 */
	public static Device getInstance( Context context ) {
		if ( _instance == null ) {
			synchronized ( Device.class ) {
				if ( _instance == null )
					_instance = new Device( context );
			}
		}
		return _instance;
	}

	/**
	 * Returns null when the key is absent or its value is not a String; the ClassCastException
	 * from the cast is swallowed for that case.
	 */
	public String getDeviceInfo( String key ) {
		String deviceInfo = null;

		try {
			deviceInfo = (String) _deviceInfo.get( key );
		} catch ( ClassCastException e ) {

		}

		return deviceInfo;
	}

	public static String getUdid( Context context ) {
		return DeviceInfo.getUdid( context );
	}

	public String getUdId() {
		return getUdid( _context );
	}

	public Map<String, Object> getGeneralInfo() {
		return _generalInfo;
	}

	public Map<String, Object> getHardwareInfo() {
		return _hardwareInfo;
	}

	public Map<String, Object> getSensorsInfo() {
		return _sensorsInfo;
	}

	public Map<String, Object> getMainInfo() {
		return _deviceInfo;
	}

	public String getDeviceToken() {
		// Recomputes both parts on each call and joins them with an underscore, giving
		// "<udid>_<fingerprint>".
		return String.format( "%s_%s", getUdId(), fingerprint() );
	}

	public String getDevicePlatform() {
		return "android";
	}

	/**
	 * Hardware details
	 */
	private void setHardwareInfo( Context context, TelephonyManager tm ) {
		// Feature entries are 1 or 0 from hardwareSupport; RAM, ROM and SD card values are totals
		// in bytes, with 0 meaning unknown or not mounted.
		_hardwareInfo.put( PropertyKeys.HARDWARE_VERSION, hardwareVersion() );
		_hardwareInfo.put( PropertyKeys.DISPLAY_SIZE, displaySize( context ) );
		_hardwareInfo.put( PropertyKeys.RAM, ram( context ) );
		_hardwareInfo.put( PropertyKeys.ROM, phoneStorageSize() );
		_hardwareInfo.put( PropertyKeys.SDCARD_TOTAL, sdCardSize() );
		_hardwareInfo.put( PropertyKeys.WIFI, hardwareSupport( context, PackageManager.FEATURE_WIFI ) );
		_hardwareInfo.put( PropertyKeys.BLUETOOTH, hardwareSupport( context, PackageManager.FEATURE_BLUETOOTH ) );
		_hardwareInfo.put( PropertyKeys.GPS, hardwareSupport( context, PackageManager.FEATURE_LOCATION_GPS ) );
		_hardwareInfo.put( PropertyKeys.MICROPHONE, hardwareSupport( context, PackageManager.FEATURE_MICROPHONE ) );
		_hardwareInfo.put( PropertyKeys.CAMERA, hardwareSupport( context, PackageManager.FEATURE_CAMERA ) );
		// The serial number is the MAC address with its colons removed, followed by the telephony
		// device ID. Both are "" when unknown.
		_hardwareInfo.put( PropertyKeys.SERIAL_NUMBER, macAddress( context ) + udid( tm ) );

		// These three keys appear only on API levels at or above each check, so readers of the
		// maps must allow them to be missing. The USB host flag is stored in the general map, not
		// the hardware map.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ) {
			_generalInfo.put( PropertyKeys.USB_HOST, hardwareSupport( context, PackageManager.FEATURE_USB_HOST ) );
		}

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
			_hardwareInfo.put( PropertyKeys.TELEVISION, hardwareSupport( context, "android.hardware.type.television" ) );
		}

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
			_hardwareInfo.put( PropertyKeys.CAMERA_FRONT, hardwareSupport( context, "android.hardware.camera.front" ) );
		}
	}

	private void setSensorsInfo( Context context ) {
		_sensorsInfo.put( PropertyKeys.ACCELEROMETER, hardwareSupport( context, "android.hardware.sensor.accelerometer" ) );
		_sensorsInfo.put( PropertyKeys.GYROSCOPE, hardwareSupport( context, "android.hardware.sensor.gyroscope" ) );
		_sensorsInfo.put( PropertyKeys.LIGHT, hardwareSupport( context, "android.hardware.sensor.light" ) );
		_sensorsInfo.put( PropertyKeys.BAROMETER, hardwareSupport( context, "android.hardware.sensor.barometer" ) );
		_sensorsInfo.put( PropertyKeys.PROXIMITY, hardwareSupport( context, "android.hardware.sensor.proximity" ) );
		// Before ICE_CREAM_SANDWICH the older TYPE_TEMPERATURE sensor is asked for, otherwise
		// TYPE_AMBIENT_TEMPERATURE; both use the int overload, which looks for a default sensor
		// rather than a declared system feature.
		_sensorsInfo.put( PropertyKeys.TEMPERATURE, ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
				? hardwareSupport( context, Sensor.TYPE_TEMPERATURE ) : hardwareSupport( context, Sensor.TYPE_AMBIENT_TEMPERATURE ) );
		_sensorsInfo.put( PropertyKeys.COMPASS, hardwareSupport( context, "android.hardware.sensor.compass" ) );
	}

	/**
	 * General set of Device info
	 */
	private void setGeneralInfo( Context context, TelephonyManager tm ) {
		// mcc and mnc each split the same network operator string, so both are "" when no operator
		// is registered.
		_generalInfo.put( PropertyKeys.MCC, mcc( tm ) );
		_generalInfo.put( PropertyKeys.MNC, mnc( tm ) );
		_generalInfo.put( PropertyKeys.KERNEL_VERSION, kernelVersion() );
		_generalInfo.put( PropertyKeys.DEVICE_NAME, deviceName() );
		_generalInfo.put( PropertyKeys.MANUFACTURER, manufacturer() );
		_generalInfo.put( PropertyKeys.API_LEVEL, apiLevel() );
		_generalInfo.put( PropertyKeys.TELEPHONY_CDMA, hardwareSupport( context, "android.hardware.telephony.cdma" ) );
		_generalInfo.put( PropertyKeys.TELEPHONY_GSM, hardwareSupport( context, "android.hardware.telephony.gsm" ) );
		_generalInfo.put( PropertyKeys.DEVICE_MODEL, deviceModel() );
		// Only the country part of the configuration locale is stored, e.g. "BR" for pt_BR, and ""
		// when the locale has no country.
		_generalInfo.put( PropertyKeys.LOCALE, context.getResources().getConfiguration().locale.getCountry() );
		_generalInfo.put( PropertyKeys.COUNTRY_CODE, countryCode( tm ) );
		_generalInfo.put( PropertyKeys.TIME_ZONE, systemTimeZone() );
	}

	private void init( Context context ) {
		// One telephony manager serves both the general and hardware steps. The maps fill in this
		// order: general, hardware, sensors, then main.
		TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );

		setGeneralInfo( context, tm );
		setHardwareInfo( context, tm );
		setSensorsInfo( context );

		_deviceInfo.put( DeviceInfoKeys.UDID, getUdId() );
		_deviceInfo.put( DeviceInfoKeys.SYSTEM_VERSION, systemVersion() );
		_deviceInfo.put( DeviceInfoKeys.SYSTEM_NAME, systemName() );
		_deviceInfo.put( DeviceInfoKeys.SYSTEM_FINGERPRINT, fingerprint() );
	}

	/**
	 * Check if this device has such hardware/feature support.
	 * 
	 * @param feature
	 *            android specific hardware feature, ie.
	 *            "android.hardware.camera"
	 * @return 1 if this hardware/feature is supported. 0 overwise.
	 */
	private int hardwareSupport( Context ctx, String feature ) {
		// Asks the package manager whether the system declares the named feature string.
		return ( ctx.getPackageManager().hasSystemFeature( feature ) ) ? 1 : 0;
	}

	/**
	 * Check if this sensor/feature is supported.
	 * 
	 * @param feature
	 *            integer android specific sensor feature, ie.
	 *            Sensor.TYPE_TEMPERATURE
	 * @return 1 if this hardware/feature is supported. 0 overwise.
	 */
	private int hardwareSupport( Context ctx, int feature ) {
		SensorManager sensorManager = (SensorManager) ctx.getSystemService( Context.SENSOR_SERVICE );
		// A sensor counts as present only when the sensor manager returns a default sensor of that
		// type.
		return ( sensorManager.getDefaultSensor( feature ) == null ) ? 0 : 1;
	}

	/**
	 * Returns the ISO country code equivalent of the current registered
	 * operator's MCC (Mobile Country Code).
	 */
	private String countryCode( TelephonyManager tm ) {
		return tm.getNetworkCountryIso();
	}

	/**
	 * Returns the current network type name.
	 */
	private String networks( TelephonyManager tel ) {
		// Maps the telephony network type to a display label, and any type not listed to
		// "Unknown".
		String net = "";
		switch ( tel.getNetworkType() ) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			net = "CDMA - 2000";
			break;

		case TelephonyManager.NETWORK_TYPE_CDMA:
			net = "CDMA";
			break;

		case TelephonyManager.NETWORK_TYPE_EDGE:
			net = "GSM - EDGE";
			break;

		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			net = "CDMA - EVDO A";
			break;

		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			net = "CDMA - EVDO A";
			break;

		case TelephonyManager.NETWORK_TYPE_GPRS:
			net = "GSM - GPRS";
			break;

		case TelephonyManager.NETWORK_TYPE_HSDPA:
			net = "UMTS - HSDPA ";
			break;

		case TelephonyManager.NETWORK_TYPE_HSPA:
			net = "UMTS - HSPA ";
			break;

		case TelephonyManager.NETWORK_TYPE_HSUPA:
			net = "UMTS - HSUPA ";
			break;

		case TelephonyManager.NETWORK_TYPE_UMTS:
			net = "UMTS";
			break;

		default:
			net = "Unknown";
			break;
		}
		return net;
	}

	private String macAddress( Context context ) {
		String macAddr = "";

		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			// Removes the colons, so "00:11:22:33:44:55" becomes "001122334455". Any exception,
			// such as a missing Wi-Fi service or a null address, leaves "".
			macAddr = wifiInf.getMacAddress().replace( ":", "" );
		} catch ( Exception ex ) {
		}
		return macAddr;
	}

	private String displaySize( Context ctx ) {
		WindowManager wm = (WindowManager) ctx.getSystemService( Context.WINDOW_SERVICE );
		Display display = wm.getDefaultDisplay();
		String dispSize;
		// Below HONEYCOMB_MR2 the older getWidth and getHeight calls are used, otherwise getSize;
		// both give "WIDTHxHEIGHT", e.g. "1080x1920".
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 ) {
			dispSize = new String( String.valueOf( display.getWidth() ) + "x"
					+ String.valueOf( display.getHeight() ) );

		} else {
			Point size = new Point();
			display.getSize( size );
			int width = size.x;
			int height = size.y;
			dispSize = new String( String.valueOf( width ) + "x" + String.valueOf( height ) );
		}

		return dispSize;
	}

	/**
	 * System TimeZone
	 */
	private String systemTimeZone() {
		TimeZone timezone = TimeZone.getDefault();
		// The short US-English name of the default zone is returned as is if it already contains
		// "GMT", e.g. "GMT+05:30". Otherwise the zone ID is appended, and if "GMT" is still absent
		// an offset suffix is built from the raw offset.
		String timeZoneName = timezone.getDisplayName( false, TimeZone.SHORT, Locale.US );
		if ( !timeZoneName.contains( "GMT" ) ) {
			timeZoneName = timeZoneName + " " + timezone.getID();
			if ( !timeZoneName.contains( "GMT" ) ) {
				// The raw offset excludes daylight saving; dividing by 3.6e6 turns milliseconds
				// into hours, e.g. -10800000 gives -3.0 and 19800000 gives 5.5.
				Float rawOffset = ( timezone.getRawOffset() / 3.6e6f );
				// intValue truncates toward zero, so 5.5 gives 5 and -3.5 gives -3. Hours from -9
				// to 9 get a leading zero ("GMT-03"), and 0 becomes "GMT+0".
				int hourOffset = rawOffset.intValue();
				if ( hourOffset > 0 && hourOffset < 10 ) {
					timeZoneName += " GMT+0" + hourOffset;
				} else if ( hourOffset < 0 && hourOffset > -10 ) {
					timeZoneName += " GMT-0" + Math.abs( hourOffset );
				} else if ( hourOffset < -9 ) {
					timeZoneName += " GMT" + hourOffset;
				} else {
					timeZoneName += " GMT+" + hourOffset;
				}
				// a fractional hour offset means a half-hour time zone
				if ( ( rawOffset - hourOffset ) != 0 ) {
					timeZoneName += ":30";
				} else {
					timeZoneName += ":00";
				}
			}
		}
		return timeZoneName;
	}

	/**
	 * Android OS Level (ie. 10)
	 */
	private String apiLevel() {
		return String.valueOf( Build.VERSION.SDK_INT );
	}

	/**
	 * Android build fingerprint
	 * 
	 * @return Base64 of the build fingerprint without trailing '=' padding and line breaks
	 */
	private String fingerprint() {
		// The fingerprint is Base64-encoded, then trailing '=' padding and any CRLF or LF line
		// breaks are removed, so the token fits on one line.
		return StringUtils.toBase64( String.valueOf( Build.FINGERPRINT ) ).replaceAll( "=+$", "" ).replaceAll( "(\r\n|\n)", "" );
	}

	/**
	 * Android device's manufacturer
	 */
	private String manufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * Android device's name
	 */
	private String deviceName() {
		// Always the empty string.
		return "";
	}

	private String deviceModel() {
		// Brand and model joined by one space.
		return Build.BRAND + " " + Build.MODEL;
	}

	/**
	 * Get device RAM size
	 * 
	 * @return RAM size in BYTES
	 */
	private long ram( Context ctx ) {
		long totalMem;

		// From JELLY_BEAN on, the activity manager reports total memory in bytes directly.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
			ActivityManager actManager = (ActivityManager) ctx.getSystemService( Context.ACTIVITY_SERVICE );
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo( memInfo );
			totalMem = memInfo.totalMem;
		} else {
			String filePath = "/proc/meminfo";
			// file content looks like this:
			// MemTotal: 1016812 kB
			// MemFree: 379932 kB
			totalMem = 0;
			try {
				FileReader fr = new FileReader( filePath );
				BufferedReader br = new BufferedReader( fr, 8192 );
				String line = br.readLine();
				br.close();
				// Takes the second whitespace-separated token of the first /proc/meminfo line, in
				// kB; "MemTotal: 1016812 kB" gives 1016812 * 1024 = 1041215488 bytes. The 1024L
				// makes the product a long. An IOException leaves totalMem at 0.
				totalMem = Integer.valueOf( line.split( "\\s+" )[1] ).intValue() * 1024L;
			} catch ( IOException e ) {
			}
		}
		return totalMem;
	}

	/**
	 * Hardware version
	 * 
	 * @return device hardware version
	 */
	private String hardwareVersion() {
		String ver = Build.HARDWARE;
		// The next four getters each read one build or system value and log it under TAG before
		// returning it.
		Log.i( TAG, "hardwareVersion= " + ver );
		return ver;
	}

	/**
	 * Kernel version
	 * 
	 * @return kernel version
	 */
	private String kernelVersion() {
		String ver = System.getProperty( "os.version" );
		Log.i( TAG, "kernelVersion= " + ver );
		return ver;
	}

	/**
	 * System version
	 * 
	 * @return device system version.
	 */
	private String systemVersion() {
		String systemVersion = Build.VERSION.RELEASE;
		Log.i( TAG, "systemVersion= " + systemVersion );
		return systemVersion;
	}

	/**
	 * System name
	 */
	private String systemName() {
		// Prefixes the release string, so release "4.4" gives "droid_4.4".
		String systemName = "droid_" + Build.VERSION.RELEASE;
		Log.i( TAG, "systemName= " + systemName );
		return systemName;
	}

	/**
	 * Device UUID, IMEI (GSM) or MEID/ESN (CDMA)
	 * 
	 * @param tm
	 *            - defult telephony manager
	 * @return device UDID
	 */
	private String udid( TelephonyManager tm ) {
		String udid = null;
		// Without the phone state permission, and on recent platforms, the id is refused.
		try {
			// The device ID can be refused for lack of permission, and that SecurityException is
			// swallowed. Null is turned into "", so the serial number built from it never contains
			// "null".
			udid = tm.getDeviceId();
		} catch ( SecurityException e ) {
		}
		Log.i( TAG, "udid= " + udid );
		return udid != null ? udid : "";
	}

	private String typeWWAN( Context ctx ) {
		// Reports the active network's type name, or a fixed message when no network is active.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo ni = cm.getActiveNetworkInfo();
		String typeWW = "";

		if ( ni == null ) {
			typeWW = "Network is not available";
		} else {
			typeWW = ni.getTypeName();
			Log.i( TAG, "typeWWAN= " + typeWW );
		}
		return typeWW;
	}

	/**
	 * Current mobile country code.
	 * 
	 * @param tm
	 *            - telephony manager
	 * @return MCC as String
	 */
	private String mcc( TelephonyManager tm ) {
		String networkOperator = tm.getNetworkOperator();
		Log.i( TAG, "networkOperator= " + networkOperator );
		String mcc = new String();

		if ( !TextUtils.isEmpty( networkOperator ) ) {
			// The operator string is MCC followed by MNC; the first three characters are the MCC,
			// so "12345" gives "123".
			mcc = networkOperator.substring( 0, 3 );
			Log.i( TAG, "mcc= " + mcc );
		}
		return mcc;
	}

	/**
	 * Current mobile network code.
	 * 
	 * @param tm
	 *            - telephony manager
	 * @return mnc as string
	 */
	private String mnc( TelephonyManager tm ) {
		String networkOperator = tm.getNetworkOperator();
		Log.i( TAG, "networkOperator= " + networkOperator );
		String mnc = new String();

		if ( !TextUtils.isEmpty( networkOperator ) ) {
			// Everything after the first three characters is the MNC, so "12345" gives "45".
			mnc = networkOperator.substring( 3 );
			Log.i( TAG, "mnc= " + mnc );
		}
		return mnc;
	}

	public static long phoneStorageSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs( path.getPath() );
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Total size of the data partition, not free space: block count times block size, computed
		// as longs.
		return totalBlocks * blockSize;
	}

	public static long sdCardSize() {
		long sdCardSize = 0;

		String sdCardStatus = Environment.getExternalStorageState();
		// Returns 0 unless external storage reports the mounted state.
		if ( sdCardStatus.equals( android.os.Environment.MEDIA_MOUNTED ) ) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs( path.getPath() );
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			sdCardSize = totalBlocks * blockSize;
		}

		return sdCardSize;
	}

	public JSONObject serialize( boolean addProperties ) {
		// Top-level fields come from the main map as it is at this call.
		JSONObject deviceJsonObject = new JSONObject( _deviceInfo );

		JSONObject propertiesJsonObject = new JSONObject();

		// The properties object is always built, so the checksum is present even when
		// addProperties is false, and it equals getPropertiesCheckSumm for the same map contents.
		// A JSONException adds an "error" field with the message instead of the remaining fields.
		try {
			propertiesJsonObject.put( PropertyTypeKeys.GENERAL, new JSONObject( _generalInfo ) );
			propertiesJsonObject.put( PropertyTypeKeys.SENSORS, new JSONObject( _sensorsInfo ) );
			propertiesJsonObject.put( PropertyTypeKeys.HARDWARE, new JSONObject( _hardwareInfo ) );

			if ( addProperties ) {
				deviceJsonObject.put( DeviceInfoKeys.PROPERTIES, propertiesJsonObject );
			}

			deviceJsonObject.put( DeviceInfoKeys.PROPERTIES_CHECKSUM, MD5Converter.toMD5( propertiesJsonObject.toString() ) );
		} catch ( JSONException e ) {
			e.printStackTrace();

			try {
				deviceJsonObject.put( "error", e.toString() );
			} catch ( JSONException e1 ) {
				e1.printStackTrace();
			}
		}

		return deviceJsonObject;
	}

	public String getPropertiesCheckSumm() {
		// Builds the same nested object as serialize and hashes its JSON text; it returns "" if
		// building it throws a JSONException.
		JSONObject propertiesJsonObject = new JSONObject();
		String propertiesMD5 = "";

		try {
			propertiesJsonObject.put( PropertyTypeKeys.GENERAL, new JSONObject( _generalInfo ) );
			propertiesJsonObject.put( PropertyTypeKeys.SENSORS, new JSONObject( _sensorsInfo ) );
			propertiesJsonObject.put( PropertyTypeKeys.HARDWARE, new JSONObject( _hardwareInfo ) );

			propertiesMD5 = MD5Converter.toMD5( propertiesJsonObject.toString() );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}

		return propertiesMD5;
	}

	public JSONObject serialize() {
		// The one-argument form is called with true, so the nested properties are included.
		return serialize( true );
	}

	public static Device desiarialize( JSONObject jsonObject ) {
		// Ignores the JSON argument and returns the shared instance, or null if getInstance has
		// not yet been called.
		return _instance;
	}

	/**
	 * Keys of the main map and of the top-level fields in serialize's output.
	 */
	public class DeviceInfoKeys {

		// Keys
		public static final String UDID = "udid";
		public static final String SYSTEM_VERSION = "system_version";
		public static final String SYSTEM_NAME = "system_name";
		public static final String SYSTEM_FINGERPRINT = "system_fingerprint";

		public static final String PROPERTIES = "properties";
		public static final String PROPERTIES_CHECKSUM = "properties_checksum";

	}

	/**
	 * Names under which the general, sensor and hardware maps are nested in the properties object.
	 */
	public class PropertyTypeKeys {

		// Keys
		public static final String GENERAL = "general";
		public static final String SENSORS = "sensors";
		public static final String HARDWARE = "hardware";
	}

	/**
	 * Keys used inside the general, sensor and hardware maps.
	 */
	public class PropertyKeys {

		// General keys
		public static final String MCC = "mcc";
		public static final String MNC = "mnc";
		public static final String KERNEL_VERSION = "kernel_version";
		public static final String DEVICE_NAME = "device_name";
		public static final String MANUFACTURER = "manufacturer";
		public static final String API_LEVEL = "sdk_level";
		public static final String TELEPHONY_CDMA = "telephony_cdma";
		public static final String TELEPHONY_GSM = "telephony_gsm";
		public static final String DEVICE_MODEL = "device_model";
		public static final String LOCALE = "locale";
		public static final String COUNTRY_CODE = "country_code";
		public static final String TIME_ZONE = "time_zone";
		public static final String USB_HOST = "usb_host";
		public static final String TELEVISION = "television";
		public static final String CAMERA_FRONT = "camera_front";

		// Sensors
		public static final String ACCELEROMETER = "accelerometer";
		public static final String GYROSCOPE = "gyroscope";
		public static final String LIGHT = "light";
		public static final String BAROMETER = "barometer";
		public static final String PROXIMITY = "proximity";
		public static final String TEMPERATURE = "temperature";
		public static final String COMPASS = "compass";

		// Hardware Keys
		public static final String HARDWARE_VERSION = "hardware_version";
		public static final String RAM = "ram";
		public static final String ROM = "rom";
		public static final String SDCARD_TOTAL = "sdcard_total";
		public static final String WIFI = "wifi";
		public static final String BLUETOOTH = "bluetooth";
		public static final String GPS = "gps";
		public static final String MICROPHONE = "microphone";
		public static final String CAMERA = "camera";
		public static final String SERIAL_NUMBER = "serial_number";
		public static final String DISPLAY_SIZE = "display_size";

		public static final String OS_VERSION = "os_version";
		public static final String NAME = "name";

		public static final String MAGNETIC_FIELD = "magnetic_field"; // Compass

	}

}
