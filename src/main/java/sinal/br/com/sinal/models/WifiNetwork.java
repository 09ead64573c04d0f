package sinal.br.com.sinal.models;

/**
 * One scanned Wi-Fi network, with the stored data that AccessPointBusiness copies onto it. The
 * level runs from 0 to 100.
 */
public class WifiNetwork {

    private String SSID;

    private String BSSID;

    private int level;

    private String capabilities;

    private String password;

    /**
     * A primitive, so it reads 0 until a value is copied from a stored row, and 0 can't be told
     * apart from unset.
     */
    private long serverId;

    /**
     * Boxed, so null means no value was copied.
     */
    private Long advertiserRegistration;

    private boolean ownershipPermanentlyMoved;

    private boolean shareWifi;

    /**
     * Only the scan fields are set here. The stored fields keep their defaults of null, 0 or false
     * until something copies values onto them.
     */
    public WifiNetwork(String SSID, String BSSID, int level, String capabilities) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.level = level;
        this.capabilities = capabilities;
    }

    public String getSSID() {
        return SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public int getLevel() {
        return level;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public Long getAdvertiserRegistration() {
        return advertiserRegistration;
    }

    public void setAdvertiserRegistration(Long advertiserRegistration) {
        this.advertiserRegistration = advertiserRegistration;
    }

    public boolean isOwnershipPermanentlyMoved() {
        return ownershipPermanentlyMoved;
    }

    /**
     * False unless set, so a network the user types a password for is stored as private.
     */
    public boolean isShareWifi() {
        return shareWifi;
    }
}
