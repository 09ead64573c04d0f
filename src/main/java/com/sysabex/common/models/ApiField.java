/*
 * Holds the JSON key strings shared by the models. Crash and Issue write their fields under these
 * names, so changing a key here changes the JSON format on both the writing and the reading side.
 * The class is final and has only constants.
 */
package com.sysabex.common.models;

public final class ApiField {

	// GENERAL
	public static final String EMPTY = "";
	public static final String LOGS = "logs";
	/**
	 * Crash puts its Base64-encoded stack trace under this key.
	 */
	public static final String LOG = "log";
	// AUTHORIZATION
	public static final String AUTH_VARIANTS = "auth_variants";
	public static final String DEVICE_STATUS = "device_status";
	public static final String LOCALE = "locale";
	/**
	 * Short key under which Crash writes and reads the user id.
	 */
	public static final String USER_ID = "uid";
	// SCHEMA
	public static final String SCHEMAS = "schemas";
	public static final String PAYLOAD = "payload";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String DRAFT = "draft";
	// USER
	public static final String USER = "user";
	public static final String USERS = "users";
	public static final String STATE_ACTION = "state_action";
	// PROJECT
	public static final String PROJECT = "project";
	// ISSUE
	public static final String ISSUE = "issue";
	public static final String ISSUE_PRIORITIES = "issue_priorities";
	public static final String ISSUE_TYPES = "issue_types";
	// ORGANIZATION
	public static final String ORGANIZATION = "organization";
	// REQUIREMENT
	public static final String REQUIREMENT = "requirement";
	public static final String REQUIREMENTS = "requirements";
	/**
	 * The key text is singular even though the constant name is plural.
	 */
	public static final String REQUIREMENTS_PRIORITIES = "requirement_priorities";
	// REVISION
	public static final String REVISION = "revision";
	// TIME STAMP
	public static final String TIME_STAMP = "ts";
	/**
	 * Crash stores its creation time under this key, not under TIME_STAMP.
	 */
	public static final String ACTION_TIME = "atime";
	// ACCESS TOKEN
	public static final String ACCESS_TOKEN = "access_token";
	// API KEY
	public static final String API_KEY = "api_key";
	// APP ID
	public static final String APP_ID = "app_id";
	// UDID
	public static final String UDID = "udid";
	// RESPONSE CODE
	public static final String RESPONSE_CODE = "response_code";
	// API VERSION
	public static final String API_VERSION = "a_v";
	public static final String MESSAGE = "message";
	public static final String STATUS_MESSAGE = "status_message";
	/**
	 * Crash writes its extra data map as a nested object under this key.
	 */
	public static final String EXTRA = "extra";
	public static final String STATUS = "status";
	/**
	 * Crash writes the requirement id under this short key.
	 */
	public static final String REQUIREMENT_ID = "rid";
	public static final String TOKEN = "token";
	public static final String ERROR = "error";
	/**
	 * Crash nests the serialized DeviceEnvironment under this key.
	 */
	public static final String DEVICE_ENV = "device_env";
	public static final String LOG_LEVEL = "log_level";
	public static final String LOCAL_TIME = "local_time";
	public static final String UPDATE = "update";
	public static final String UPDATE_AVAILABLE = "update_available";
	public static final String PAGE = "page";
	public static final String PAGE_SIZE = "page_size";
	public static final String URL_SCHEME = "url_scheme";
	public static final String ORDER = "order";
	public static final String ICON = "icon";
}
