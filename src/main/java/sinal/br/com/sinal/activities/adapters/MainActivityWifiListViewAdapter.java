/*
 * Shows each WifiNetwork in a list using the Wi-Fi item layout, filling in only the SSID. Recycled
 * rows are reused, and a new row is inflated only when none is passed in.
 */
package sinal.br.com.sinal.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.models.WifiNetwork;

public class MainActivityWifiListViewAdapter extends ArrayAdapter<WifiNetwork> {

    private Context context;

    /**
     * getItem reads this field directly rather than the list held by ArrayAdapter.
     */
    List<WifiNetwork> objects;

    public MainActivityWifiListViewAdapter(Context context, List<WifiNetwork> objects) {
        super(context, 0, objects);
        this.objects = objects;
        this.context = context;
    }

    @Override
    public WifiNetwork getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attach set to false applies its layout params, while leaving
            // ListView to add the row itself.
            view = inflater.inflate(R.layout.list_view_wifi_list_item, viewGroup, false);
        }

        WifiNetwork wifi = getItem(position);

        TextView wifiNameView = (TextView) view.findViewById(R.id.ssid);
        wifiNameView.setText(wifi.getSSID());

        return view;
    }
}
