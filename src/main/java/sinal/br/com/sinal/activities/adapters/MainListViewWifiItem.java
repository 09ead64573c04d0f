/*
 * Wraps a replaceable WifiNetwork as a main-list row and reports the LIST_ITEM view type, so the
 * adapter binds it with the network layout.
 */
package sinal.br.com.sinal.activities.adapters;

import sinal.br.com.sinal.models.WifiNetwork;

public class MainListViewWifiItem implements MainListViewItem {

    private WifiNetwork wifiNetwork;

    public MainListViewWifiItem(WifiNetwork wifiNetwork) {
        this.wifiNetwork = wifiNetwork;
    }

    public WifiNetwork getWifiNetwork() {
        return wifiNetwork;
    }

    public void setWifiNetwork(WifiNetwork wifiNetwork) {
        this.wifiNetwork = wifiNetwork;
    }

    @Override
    public int getViewType() {
        return RowType.LIST_ITEM.ordinal();
    }

}
