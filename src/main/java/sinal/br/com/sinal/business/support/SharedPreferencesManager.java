/*
 * Process-wide store for access tokens, user profile fields, the first-access flag, the 3G
 * password flag and last-update dates, all kept in one private SharedPreferences file.
 * initializeInstance must run once with a Context before any getInstance call, or getInstance
 * throws IllegalStateException. Every setter and remover writes through apply(), which updates the
 * in-memory map at once and writes to disk in the background, so a read right after a write sees
 * the new value. Getters return null for strings, -1 for the user id, true for first access and
 * false for the 3G flag when a key is absent.
 */
package sinal.br.com.sinal.business.support;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager
{
    private static final String PREF_NAME = "sinal.br.com";

    /**
     * Set only by initializeInstance; later calls keep the first instance, so the preferences
     * opened from the first Context are the ones used.
     */
    private static SharedPreferencesManager sInstance;

    private final SharedPreferences mPref;

    private SharedPreferencesManager(Context context)
    {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Idempotent: a second call, even with a different Context, leaves the existing instance
     * untouched; synchronized so two racing threads create only one instance.
     */
    public static synchronized void initializeInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new SharedPreferencesManager(context);
        }
    }

    public static synchronized SharedPreferencesManager getInstance()
    {
        if (sInstance == null)
        {
            throw new IllegalStateException(SharedPreferencesManager.class
                    .getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    public void setAccessToken(String accessToken)
    {
        mPref.edit().putString("access_token", accessToken).apply();
    }

    public void setAccessToken2(String accessToken)
    {
        mPref.edit().putString("access_token_2", accessToken).apply();
    }

    public String getAccessToken2()
    {
        return mPref.getString("access_token_2", null);
    }

    public String getAccessToken()
    {
        return mPref.getString("access_token", null);
    }

    /**
     * Removes only "access_token"; the value stored by setAccessToken2 stays.
     */
    public void removeAccessToken()
    {
        mPref.edit().remove("access_token").apply();
    }

    public void setUserName(String userName)
    {
        mPref.edit().putString("user_name", userName).apply();
    }

    public  String getUserName()
    {
        return mPref.getString("user_name", null);
    }

    public void removeUserName()
    {
        mPref.edit().remove("user_name").apply();
    }

    public void setUserEmail(String userEmail)
    {
        mPref.edit().putString("user_email", userEmail).apply();
    }

    public String getUserEmail()
    {
        return mPref.getString("user_email", null);
    }

    /**
     * Stored with putLong, and getUserId reads it back with getLong; reading this key as another
     * type would throw ClassCastException.
     */
    public void setUserId(long userId )
    {
        mPref.edit().putLong("user_id", userId).apply();
    }
    public String getImageUriString()
    {
        return  mPref.getString("user_img", null);
    }

    public void setImageUriString(String userImgUriString)
    {
        mPref.edit().putString("user_img", userImgUriString).apply();
    }

    public void removeUserUriStringImage()
    {
        mPref.edit().remove("user_img").apply();
    }
    /**
     * Boxes the primitive into a Long that is never null; -1 means no id is stored, for example
     * after removeUserId.
     */
    public Long getUserId()
    {
        return mPref.getLong("user_id", -1);
    }

    public void removeUserId()
    {
        mPref.edit().remove("user_id").apply();
    }

    public void removeUserEmail()
    {
        mPref.edit().remove("user_email").apply();
    }
    public void setProvider(String provider)
    {
        mPref.edit().putString("provider", provider).apply();
    }

    public String getProvider()
    {
        return mPref.getString("provider", null);
    }

    public void removeProvider()
    {
        mPref.edit().remove("provider").apply();
    }
    
    /**
     * Defaults to true, so a fresh install or cleared preferences counts as first access until
     * setFirstAccess(false) is stored.
     */
    public Boolean isFirstAccess()
    {
        return mPref.getBoolean("first_access", true);
    }

    /**
     * The Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public void setFirstAccess(Boolean firstAccess)
    {
        mPref.edit().putBoolean("first_access", firstAccess).apply();
    }
    
	/**
	 * The date is kept as an opaque string with no format check, so writers and readers must agree
	 * on its format.
	 */
	public void setLastAccessPointUpdateDate(String date)
	{
		mPref.edit().putString("last_dowload_date", date).apply();
	}

	public String getLastAccessPointUpdateDate()
	{
		return mPref.getString("last_dowload_date", null);
	}
	
	public void setLastPamphletsUpdateDate(String date)
	{
		mPref.edit().putString("last_down_pam", date).apply();
	}

	public String getLastPamphletsUpdateDate()
	{
		return mPref.getString("last_down_pam", null);
	}

	/**
	 * Defaults to false, unlike isFirstAccess, so an absent key means not yet updated.
	 */
	public Boolean isWifiPasswordUpdated3g()
	{
		return mPref.getBoolean("PASS_UPDATED_3G", false);
	}

	public void setWifiPasswordUpdated3g(Boolean wifiPasswordUpdated3g)
	{
		mPref.edit().putBoolean("PASS_UPDATED_3G", wifiPasswordUpdated3g).apply();
	}
}
