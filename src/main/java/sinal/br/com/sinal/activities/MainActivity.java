package sinal.br.com.sinal.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.sysabex.common.utils.MessageDialogUtils;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import sinal.br.com.sinal.InternetConnectionBroadcastReceiver;
import sinal.br.com.sinal.R;
import sinal.br.com.sinal.activities.adapters.MainActivityAdapter;
import sinal.br.com.sinal.activities.adapters.MainListViewHeader;
import sinal.br.com.sinal.activities.adapters.MainListViewItem;
import sinal.br.com.sinal.activities.adapters.MainListViewWifiItem;
import sinal.br.com.sinal.activities.asynctasks.SaveAccessPointsDatabase;
import sinal.br.com.sinal.business.AccessPointBusiness;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.models.WifiNetwork;
import sinal.br.com.sinal.utils.ConnectionManager;
import sinal.br.com.sinal.utils.Consts;

/**
 * Main screen: the Wi-Fi networks in range in three sections (Sinal, private and others). A tap
 * connects to the network, and the connection states show in the tapped row.
 */
public class MainActivity extends AppCompatActivity implements InternetConnectionBroadcastReceiver.Callbacks,
        SaveAccessPointsDatabase.SaveAccessPointsDatabaseCallbacks, AccessPointBusiness.AccessPointsBusinessCallbacks {

    private List<MainListViewItem> redesList = new ArrayList<>();
    private MainActivityAdapter adapter;
    private InternetConnectionBroadcastReceiver receiver;
    private ProgressDialog progress;
    /**
     * The network of the last tap, which the connection states are about.
     */
    private WifiNetwork redeConectando;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login there is no token for the API: the login screen comes first.
        if (SharedPreferencesManager.getInstance().getAccessToken() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        adapter = new MainActivityAdapter(this, redesList);
        ((ListView) findViewById(R.id.redes)).setAdapter(adapter);
        receiver = new InternetConnectionBroadcastReceiver(this);

        // The push notification opens this screen with the pamphlet to show.
        String pamphletId = getIntent().getStringExtra("pamphletId");
        if (pamphletId != null) {
            Intent intent = new Intent(this, PanfletoActivity.class);
            intent.putExtra("pamphletId", pamphletId);
            startActivity(intent);
        }

        if (SharedPreferencesManager.getInstance().isFirstAccess()) {
            atualizarRedesSinal();
        }
    }

    /**
     * Builds the rows from the networks the Wi-Fi radio found, each under its section's header.
     */
    public void getWifiNetworksList() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<MainListViewItem> redesSinal = new ArrayList<>();
        List<MainListViewItem> redesPrivadas = new ArrayList<>();
        List<MainListViewItem> outrasRedes = new ArrayList<>();

        for (ScanResult scanResult : wifiManager.getScanResults()) {
            WifiNetwork wifiNetwork = new WifiNetwork(scanResult.SSID, scanResult.BSSID,
                    WifiManager.calculateSignalLevel(scanResult.level, 100), scanResult.capabilities);
            try {
                if (AccessPointBusiness.isSinalWifi(wifiNetwork)) {
                    redesSinal.add(new MainListViewWifiItem(wifiNetwork));
                } else if (AccessPointBusiness.isPrivateWifi(wifiNetwork)) {
                    redesPrivadas.add(new MainListViewWifiItem(wifiNetwork));
                } else {
                    outrasRedes.add(new MainListViewWifiItem(wifiNetwork));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(Consts.LOG_CONNECT_WIFI, "Erro ao buscar a rede no banco local: " + wifiNetwork.getSSID());
            }
        }

        redesList.clear();
        redesList.add(new MainListViewHeader("Redes Sinal", true));
        redesList.addAll(redesSinal);
        redesList.add(new MainListViewHeader("Redes Privadas", false));
        redesList.addAll(redesPrivadas);
        redesList.add(new MainListViewHeader("Outras Redes", false));
        redesList.addAll(outrasRedes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Downloads the Sinal access points that are new or changed on the server.
     */
    public void atualizarRedesSinal() {
        if (ConnectionManager.isNetworkAvailable(this)) {
            AccessPointBusiness.downloadUpdatedAccessPoints(this, this);
        } else {
            MessageDialogUtils.showAlertDialog(this, "Sem conexão", "Conecte-se à internet para atualizar as redes Sinal.", null, null);
        }
    }

    @Override
    public void accessPointsCreatedLocally() {
        getWifiNetworksList();
    }

    /**
     * Sinal and private networks connect with their stored password; another protected network asks
     * for it, and an open one connects without.
     */
    public void itemClicked(int position) {
        redeConectando = ((MainListViewWifiItem) redesList.get(position)).getWifiNetwork();
        try {
            if (AccessPointBusiness.isSinalWifi(redeConectando) || AccessPointBusiness.isPrivateWifi(redeConectando)) {
                ConnectionManager.conectarComWifi(redeConectando, redeConectando.getPassword());
            } else if (redeConectando.getCapabilities().contains("WEP") || redeConectando.getCapabilities().contains("WPA")) {
                pedirSenha(redeConectando);
            } else {
                ConnectionManager.conectarComWifi(redeConectando, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(Consts.LOG_CONNECT_WIFI, "Erro ao conectar na rede: " + redeConectando.getSSID());
        }
    }

    /**
     * The typed password is stored, which makes the network a private one.
     */
    private void pedirSenha(final WifiNetwork wifiNetwork) {
        final EditText senha = new EditText(this);
        senha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        new AlertDialog.Builder(this)
                .setTitle(wifiNetwork.getSSID())
                .setMessage("Informe a senha da rede")
                .setView(senha)
                .setPositiveButton("Conectar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wifiNetwork.setPassword(senha.getText().toString());
                        try {
                            AccessPointBusiness.createOrUpdateWifiDataLocally(wifiNetwork);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(Consts.LOG_SAVE_WIFI_LOCAL, "Erro ao salvar a rede privada: " + wifiNetwork.getSSID());
                        }
                        ConnectionManager.conectarComWifi(wifiNetwork, wifiNetwork.getPassword());
                        getWifiNetworksList();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    @Override
    public void authenticating() {
        adapter.authenticating();
    }

    @Override
    public void connected() {
        adapter.connected();
    }

    @Override
    public void connecting() {
        adapter.connecting();
    }

    @Override
    public void disconnected() {
        adapter.disconnected();
    }

    @Override
    public void disconnecting() {
        adapter.disconnecting();
    }

    @Override
    public void gettingIp() {
        adapter.gettingIp();
    }

    @Override
    public void scanning() {
        adapter.scanning();
    }

    @Override
    public void failed() {
        adapter.failed();
    }

    /**
     * A Sinal network's password may have changed on the server: the new one is downloaded and the
     * connection tried again.
     */
    @Override
    public void authenticationFailed() {
        adapter.authenticationFailed();
        try {
            if (redeConectando != null && AccessPointBusiness.isSinalWifi(redeConectando)) {
                progress = new ProgressDialog(this);
                progress.setTitle("Aguarde...");
                progress.setMessage("Atualizando senha...");
                progress.show();
                AccessPointBusiness.downloadAndUpdateSingleAccessPoint(this, redeConectando.getServerId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadAndUpdateSingleAccessPointSuccessfully() {
        progress.dismiss();
        try {
            // Copies the newly stored password onto the network before connecting again.
            AccessPointBusiness.isSinalWifi(redeConectando);
            ConnectionManager.conectarComWifi(redeConectando, redeConectando.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadAndUpdateSingleAccessPointSuccessWithError() {
        progress.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_panfletos:
                startActivity(new Intent(this, ListaDePanfletosActivity.class));
                break;
            case R.id.action_reivindicar:
                reivindicar();
                break;
            case R.id.action_sair:
                sair();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Claims the Sinal network the device is connected to, once the user confirms.
     */
    private void reivindicar() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        final WifiNetwork conectada = new WifiNetwork(info != null ? info.getSSID() : null,
                info != null ? info.getBSSID() : null, 0, "");
        try {
            if (conectada.getBSSID() == null || !AccessPointBusiness.isSinalWifi(conectada)) {
                MessageDialogUtils.showAlertDialog(this, "Reivindicar", "Você não está conectado a uma rede Sinal.", null, null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        MessageDialogUtils.showAlertDialog(this, "Reivindicar", "Deseja se tornar o dono da rede " + conectada.getSSID() + "?",
                new Runnable() {
                    @Override
                    public void run() {
                        AccessPointBusiness.reivindicarAccessPoints(MainActivity.this, conectada.getServerId());
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

    private void sair() {
        SharedPreferencesManager.getInstance().removeAccessToken();
        SharedPreferencesManager.getInstance().removeUserEmail();
        SharedPreferencesManager.getInstance().removeUserId();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);
        getWifiNetworksList();
        CrashManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        UpdateManager.unregister();
    }
}
