/*
 * Static helpers for checking connectivity and managing Wi-Fi networks on the device.
 * isNetworkAvailable asks ConnectivityManager for the active network. conectarComWifi builds a
 * WifiConfiguration from a scanned WifiNetwork and a password, picks the security setup from the
 * capabilities string, then turns Wi-Fi on, adds and saves the network, and switches to it.
 * desconectarRedeAtual removes the saved configuration of the network the device is on now. Both
 * Wi-Fi methods get their WifiManager from SinalApplication.context, so that context must already
 * be set when they run.
 */
package sinal.br.com.sinal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import sinal.br.com.sinal.SinalApplication;
import sinal.br.com.sinal.models.WifiNetwork;

public class ConnectionManager
{

    private static final String LOGTAG = "ConnectionManager";

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // netInfo is null when no network is active, for example in airplane mode; isConnected is
        // true only once data can flow, not while the link is still connecting.
        return netInfo != null && netInfo.isConnected();
    }

    public static void conectarComWifi(WifiNetwork wifiSinalSecao, String wifiPass)
    {
        final WifiConfiguration conf = new WifiConfiguration();
        WifiManager wifiManager = (WifiManager) SinalApplication.context.getSystemService(Context.WIFI_SERVICE);
        conf.SSID = String.format("\"%s\"", wifiSinalSecao.getSSID()); // Please note the quotes. String should contain ssid in quotes
        // Setting the BSSID ties the configuration to this one access point rather than to any
        // access point with the same SSID.
        conf.BSSID = wifiSinalSecao.getBSSID();

        // Capability order matters: WEP is tested first, then WPA; any other network is open,
        // whether or not its capabilities say OPEN (usually they say only [ESS]).
        if (wifiSinalSecao.getCapabilities().contains("WEP"))
        {
            // Only this branch sets hiddenSSID, status and priority; WEP uses key management NONE
            // with a static key instead of WPA_PSK.
            conf.hiddenSSID = true;
            conf.status = WifiConfiguration.Status.DISABLED;
            conf.priority = 40;
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.wepKeys[0] = String.format("\"%s\"", wifiPass); // This is the WEP Password
            // Index 0 points at the key stored in wepKeys[0] above, making it the transmit key.
            conf.wepTxKeyIndex = 0;
        }
        else if (wifiSinalSecao.getCapabilities().contains("WPA"))
        {
            // A quoted value is read as an ASCII passphrase, so the password abc becomes "abc"
            // with the quotes included.
            conf.preSharedKey = String.format("\"%s\"", wifiPass);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        }
        else
        {
            // Open network: no key management and no auth algorithms, so wifiPass is not used in
            // this branch.
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedAuthAlgorithms.clear();
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        }
        wifiManager.setWifiEnabled(true);
        // addNetwork returns the id of the new configuration, or -1 when the configuration is
        // rejected.
        int res = wifiManager.addNetwork(conf);
        wifiManager.saveConfiguration();
        // The true flag disables every other configured network so the device associates with this
        // one, and reconnect then starts the association.
        wifiManager.enableNetwork(res, true);
        wifiManager.reconnect();

        Log.d("wifi", "Conectando Rede :" + wifiSinalSecao.getSSID());
    }

    public static void desconectarRedeAtual()
    {
        WifiManager wifiManager = (WifiManager) SinalApplication.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // When Wi-Fi is not associated, getNetworkId returns -1, which matches no saved
        // configuration.
        if (wifiInfo != null)
        {
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            // Removing the configuration drops the current link and forgets the network, so
            // joining it again needs a new conectarComWifi call.
            wifiManager.removeNetwork(networkId);
            wifiManager.saveConfiguration();
        }

        Log.d("wifi", "Desconectar Rede atual");
    }

}
