/*
 * Feeds the main list, which mixes section headers with Wi-Fi network rows. Each item's
 * getViewType picks one of two layouts, and view holders stored in row tags let recycled rows skip
 * findViewById. When a Wi-Fi row is bound, its BSSID is compared with the current connection to
 * show its status, and its signal level chooses an icon. Tapping a row passes the position to
 * MainActivity and remembers the tapped view. The InternetConnectionBroadcastReceiver callbacks
 * then rewrite that remembered row's status text as the connection progresses.
 */
package sinal.br.com.sinal.activities.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import sinal.br.com.sinal.InternetConnectionBroadcastReceiver;
import sinal.br.com.sinal.R;
import sinal.br.com.sinal.activities.MainActivity;
import sinal.br.com.sinal.models.WifiNetwork;

public class MainActivityAdapter extends ArrayAdapter<MainListViewItem> implements InternetConnectionBroadcastReceiver.Callbacks {
    /**
     * These must equal the ordinals of RowType.LIST_ITEM (0) and RowType.HEADER_ITEM (1), which
     * items return from getViewType; reordering that enum would swap the layouts.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private LayoutInflater mInflater;

    private MainActivity context;

    /**
     * The container of the last tapped Wi-Fi row; it stays null until the first tap, so the status
     * callbacks do nothing before then.
     */
    private View selectedView;

    public MainActivityAdapter(MainActivity context, List<MainListViewItem> items) {
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools, so a convertView always matches rowType
        // and its tag holds the matching holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    public static class ViewHolderItem {
        public TextView ssid;
        public TextView status;
        public ImageView img;
        public LinearLayout container;
    }

    public static class ViewHolderHeader {
        public TextView header;
        public TextView actionLabel;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderItem holderItem = null;
        ViewHolderHeader holderHeaderItem = null;
        int rowType = getItemViewType(position);

        if (convertView == null) {
            switch (rowType) {
                case TYPE_ITEM:
                    holderItem = new ViewHolderItem();
                    convertView = mInflater.inflate(R.layout.list_view_wifi_list_item, null);
                    holderItem.container = (LinearLayout)convertView.findViewById(R.id.container);
                    holderItem.ssid = (TextView)convertView.findViewById(R.id.ssid);
                    holderItem.status = (TextView)convertView.findViewById(R.id.status);
                    holderItem.img = (ImageView) convertView.findViewById(R.id.wifi_quality_img);
                    convertView.setTag(holderItem);
                    break;
                case TYPE_HEADER:
                    holderHeaderItem = new ViewHolderHeader();
                    convertView = mInflater.inflate(R.layout.list_view_wifi_list_header,null);
                    holderHeaderItem.header = (TextView)convertView.findViewById(R.id.textSeparator);
                    holderHeaderItem.actionLabel = (TextView) convertView.findViewById(R.id.atualizar);
                    convertView.setTag(holderHeaderItem);
                    break;
            }
        }
        else {
            switch (rowType) {
                case TYPE_ITEM:
                    holderItem = (ViewHolderItem) convertView.getTag();
                    break;
                case TYPE_HEADER:
                    holderHeaderItem = (ViewHolderHeader) convertView.getTag();
                    break;
            }
        }

        switch (rowType) {
            case TYPE_ITEM:
                // Relies on every LIST_ITEM row being a MainListViewWifiItem, the only item type
                // shown that returns that ordinal.
                WifiNetwork wifiNetwork = ((MainListViewWifiItem) getItem(position)).getWifiNetwork();
                int levelValue = wifiNetwork.getLevel();

                holderItem.ssid.setText(wifiNetwork.getSSID());

                // The connection is queried on every bind. BSSIDs are compared ignoring case, and
                // the status color is set on both branches because a recycled row may still carry
                // the connected color.
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getBSSID() != null) {
                    String bssid = info.getBSSID();
                    if (bssid.equalsIgnoreCase(wifiNetwork.getBSSID())) {
                        holderItem.status.setTextColor(Color.parseColor("#4A90E2"));
                        holderItem.status.setText("Conectado");
                    } else {
                        holderItem.status.setTextColor(Color.parseColor("#2D2E2F"));
                        holderItem.status.setText("Rede Disponível");
                    }
                } else {
                    holderItem.status.setTextColor(Color.parseColor("#2D2E2F"));
                    holderItem.status.setText("Rede Disponível");
                }

                // The listener is reassigned on every bind so that a recycled row reports its
                // current position, not the one it was first built for.
                holderItem.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.itemClicked(position);
                        selectedView = v;
                    }
                });

                // Example: level 80 gives icon 4, 75 gives icon 3, and 50 or any lower value,
                // negatives included, gives icon 2.
                if (levelValue > 75) {
                    holderItem.img.setBackgroundResource(R.drawable.wifi_icon_4);
                } else if (levelValue > 50) {
                    holderItem.img.setBackgroundResource(R.drawable.wifi_icon_3);
                } else {
                    holderItem.img.setBackgroundResource(R.drawable.wifi_icon_2);
                }
                break;
            case TYPE_HEADER:
                holderHeaderItem.header.setText(((MainListViewHeader) getItem(position)).getHeader());
                // Visibility is set on both branches because a recycled header may still have the
                // label shown from an earlier item.
                if (((MainListViewHeader) getItem(position)).mostraBotaoAtualizar()) {
                    holderHeaderItem.actionLabel.setVisibility(View.VISIBLE);
                    holderHeaderItem.actionLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.atualizarRedesSinal();
                        }
                    });
                } else {
                    holderHeaderItem.actionLabel.setVisibility(View.GONE);
                }
                break;
        }

        return convertView;
    }

    /**
     * These callbacks only change the text of the remembered row's status view. Only connected
     * also changes the color, so the others keep whatever color the row had.
     */
    @Override
    public void scanning() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setText("Scaneando...");
        }
    }

    @Override
    public void connecting() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setText("Conectando...");
        }
    }

    @Override
    public void gettingIp() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setText("Buscando IP...");
        }
    }

    @Override
    public void connected() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setTextColor(Color.parseColor("#4A90E2"));
            textView.setText("Conectado");
        }
    }

    @Override
    public void disconnecting() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setText("Desconectando");
        }
    }

    @Override
    public void authenticating() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setText("Autenticando");
        }
    }

    @Override
    public void authenticationFailed() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setText("Falha de autenticação");
        }
    }

    @Override
    public void disconnected() {
        if (selectedView != null) {
            TextView textView = (TextView) selectedView.findViewById(R.id.status);
            textView.setText("Desconectado");
        }
    }

    @Override
    public void failed() {
        // Unlike the other callbacks, this one shows a toast even when no row has been tapped.
        Toast.makeText(context, "Failed...", Toast.LENGTH_SHORT).show();
    }

}
