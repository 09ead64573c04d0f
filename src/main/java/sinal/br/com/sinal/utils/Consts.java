/*
 * Shared string constants: the web API base address, preference key names, and log tags grouped by
 * feature. The class is final and has only static members.
 */
package sinal.br.com.sinal.utils;

public final class Consts
{

	public static final String WEB_API_URL = "https://service.example/api/";

	/**
	 * These values are the same text as the keys SharedPreferencesManager writes, so code that
	 * uses these constants reads and writes the same preference entries.
	 */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ACCESS_TOKEN_2 = "access_token_2";


	
	public static final String USER_NAME = "user_name";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_ID = "user_id";
	public static final String USER_IMG_URI_STRING = "user_img";
	public static final String PROVIDER = "provider";
	public static final String LAST_DOWNLOAD_DATE = "last_dowload_date";
	public static final String LAST_DOWN_PAM = "last_down_pam";
	
	public static final String FIRST_ACCESS = "first_access";
	public static final String PASS_UPDATED_3G = "PASS_UPDATED_3G";
	
	/**
	 * Tag strings for log calls; each value is the same as its constant's name.
	 */
	public static final String LOG_SAVE_WIFI_LOCAL = "LOG_SAVE_WIFI_LOCAL";
	public static final String LOG_CONNECT_WIFI = "LOG_CONNECT_WIFI";
	public static final String LOG_REIVINDICAR = "LOG_REIVINDICAR";
	public static final String LOG_REG_SERVICE = "LOG_REG_SERVICE";
	public static final String LOG_LOGIN = "LOG_LOGIN";

	public static final String LOG_SHARED_PREFERENCES = "LOG_SHARED_PREFERENCES";
	
	//por pamphlets
	public static final String LOG_STATUS_PAMPHLET_SER = "LOG_STATUS_PAMPHLET_SER";
	public static final String LOG_DEL_PAMPHLET_SER = "LOG_DEL_PAMPHLET_SER";
	public static final String LOG_PANFL_CONTEX_MENU = "LOG_PANFL_CONTEX_MENU";
	
	//crash report
	public static final String LOG_CRASH_REPORT_SER = "LOG_CRASH_REPORT_SER";
	
	
}
