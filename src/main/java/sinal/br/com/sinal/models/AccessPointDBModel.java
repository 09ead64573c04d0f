/*
 * ORMLite entity for the access_points table: each annotated field maps to the named column, and
 * each row carries both a locally generated id and the server's id. The boxed types (Integer,
 * Long, Double) can store null for an unknown value, while the primitive long and boolean fields
 * store 0 or false when never set.
 */
package sinal.br.com.sinal.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Stored access point: a Sinal network downloaded from the server, or a private one the user typed
 * a password for.
 */
@DatabaseTable(tableName = "access_points")
public class AccessPointDBModel {

    /**
     * Boxed so it stays null until ORMLite assigns it on insert; no accessor exposes it here.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * A row created without setServerId stores 0 here.
     */
    @DatabaseField(columnName = "server_id")
    private long serverId;

    @DatabaseField(columnName = "bssid")
    private String bssid;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "ssid")
    private String ssid;

    @DatabaseField(columnName = "password")
    private String password;

    /**
     * Long, not long, so a missing registration is null rather than 0.
     */
    @DatabaseField(columnName = "advertiser_registration")
    private Long advertiserRegistration;

    @DatabaseField(columnName = "ownership_permanently_moved")
    private boolean ownershipPermanentlyMoved;

    /**
     * Rows saved without setIsPrivateNetwork count as not private.
     */
    @DatabaseField(columnName = "private_network")
    private boolean privateNetwork;

    /**
     * Double, so an unknown position stays null here, unlike AddressAttributesModel, where a
     * coordinate the JSON omits reads as 0.
     */
    @DatabaseField(columnName = "latitude")
    private Double latitude;

    @DatabaseField(columnName = "longitude")
    private Double longitude;

    @DatabaseField(columnName = "created_at")
    private Date createdAt;

    @DatabaseField(columnName = "updated_at")
    private Date updatedAt;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setOwnershipPermanentlyMoved(boolean ownershipPermanentlyMoved) {
        this.ownershipPermanentlyMoved = ownershipPermanentlyMoved;
    }

    public boolean isPrivateNetwork() {
        return privateNetwork;
    }

    public void setIsPrivateNetwork(boolean privateNetwork) {
        this.privateNetwork = privateNetwork;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
