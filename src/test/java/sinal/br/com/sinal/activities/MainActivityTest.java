/*
 * Drives MainActivity under Robolectric against the server held by SinalTestBase. Scan results,
 * connection info and broadcasts are set through the Wi-Fi manager's shadow. Most tests log in,
 * seed the four networks in range and build the activity through open, which waits until the
 * first-access download has put PaoQuente right under the Sinal header. The list is read back
 * through rows and row, and taps and dialog input go through tap and enterPassword. Results are
 * checked in the shadow's last enabled configuration, the local access point table and the server.
 * The main looper is idled after clicks and broadcasts so posted work and receivers run before the
 * asserts.
 */
package sinal.br.com.sinal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.SinalTestBase;
import sinal.br.com.sinal.activities.adapters.MainListViewHeader;
import sinal.br.com.sinal.activities.adapters.MainListViewWifiItem;
import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.AccessPointUpdatePasswordModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.UpdateAccessPointPasswordModel;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.models.AccessPointDBModel;
import sinal.br.com.sinal.persistence.SinalAppDatabaseHelper;

public class MainActivityTest extends SinalTestBase {

    /**
     * BSSIDs of the two Sinal networks; stored looks local access points up by these, and
     * claimWhileConnectedTo reports them as the connected network.
     */
    private static final String PAO_QUENTE = "00:11:22:33:44:01";
    private static final String CAFE_CENTRAL = "00:11:22:33:44:02";

    /**
     * Fetched from the application on each call; its Robolectric shadow is where scan results,
     * connection info and enabled networks are set and read.
     */
    private WifiManager wifiManager() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The networks the radio finds: the two seeded Sinal ones and two of the neighbours.
     */
    private void networksInRange() {
        // setScanResults replaces whatever list the shadow held, which is how
        // tappingAnOpenNetworkConnectsWithoutAKey later swaps in a different set; levels run from
        // -50 for PaoQuente down to -80 for Vizinho2.
        shadowOf(wifiManager()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("PaoQuente", PAO_QUENTE, "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("CafeCentral", CAFE_CENTRAL, "[WPA2-PSK-CCMP][ESS]", -60, 2437),
                ShadowScanResult.newInstance("Vizinho1", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -70, 2462),
                ShadowScanResult.newInstance("Vizinho2", "aa:bb:cc:00:00:02", "[WPA-PSK-TKIP][ESS]", -80, 2462)));
    }

    /**
     * Opens the main screen as a logged-in user; on first access it downloads the access points,
     * and it is ready once the saved points list PaoQuente among the Sinal networks.
     */
    private MainActivity open() throws Exception {
        // The login comes before setup so the activity starts with a stored token, and the scan
        // results must already be in place because the list is filled while the activity starts.
        loginAs("maria@sinal.com.br", "senha123");
        networksInRange();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both parts must hold: index 1 means PaoQuente sits right after the "# Redes
                // Sinal" header at index 0, so the downloaded points have reached the list and not
                // only the first-access flag.
                return !SharedPreferencesManager.getInstance().isFirstAccess() && rows(activity).indexOf("PaoQuente") == 1;
            }
        });
        return activity;
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.redes);
    }

    /**
     * The rows as the list shows them: "# " and the header, or the network's SSID.
     */
    private static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item must be a MainListViewHeader or a MainListViewWifiItem, or the
            // cast fails; a header such as Redes Sinal becomes "# Redes Sinal", so headers and
            // SSIDs share one list that indexOf can search.
            Object item = adapter.getItem(i);
            rows.add(item instanceof MainListViewHeader ? "# " + ((MainListViewHeader) item).getHeader()
                    : ((MainListViewWifiItem) item).getWifiNetwork().getSSID());
        }
        return rows;
    }

    private static View row(MainActivity activity, String ssid) {
        ListView list = list(activity);
        // The string must be present in rows; its position counts the header rows as well as the
        // networks.
        int position = rows(activity).indexOf(ssid);
        // Scrolls to the row and lets the window lay it out, as the user would see it.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt indexes only the views on screen, so the adapter position is shifted by the
        // first visible one: position 5 with position 3 at the top is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(MainActivity activity, String ssid) {
        // The click goes to the row's container child, not to the ListView item, because that view
        // is where a tap on a network is handled.
        row(activity, ssid).findViewById(R.id.container).performClick();
    }

    private static void enterPassword(String password) {
        // The latest dialog must be the password prompt, whose custom view is an EditText; the
        // positive button submits it, and idling the looper lets the connect and the save that
        // follow finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WifiConfiguration lastEnabledConfiguration() {
        ShadowWifiManager shadow = shadowOf(wifiManager());
        // getLastEnabledNetwork gives a pair whose first element is the network id; that id is
        // looked up among the shadow's configurations to get the SSID and key the app handed over.
        return shadow.getWifiConfiguration(shadow.getLastEnabledNetwork().first);
    }

    private AccessPointDBModel stored(String bssid) throws Exception {
        // Reads the local table, not the server; get(0) takes the first row with that BSSID and
        // throws IndexOutOfBoundsException when there is none.
        return SinalAppDatabaseHelper.getHelper(app).getAccessPointDao().queryForEq("bssid", bssid).get(0);
    }

    /**
     * Connected to that network, the user claims it from the menu and confirms.
     */
    private void claimWhileConnectedTo(String ssid, String bssid) throws Exception {
        MainActivity activity = open();
        // The SSID arrives already wrapped in double quotes, the form WifiInfo reports, and the
        // connection is set only once open has returned and the screen is ready.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
        // The menu item opens a confirmation dialog; its positive button sends the claim, and each
        // caller waits for the outcome itself.
        shadowOf(activity).clickMenuItem(R.id.action_reivindicar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void sendNetworkState(NetworkInfo.DetailedState state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // ShadowNetworkInfo.newInstance takes the detailed state, the Wi-Fi network type, subtype
        // 0, available and a coarse CONNECTING state; only the detailed state varies between
        // calls.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        app.sendBroadcast(intent);
        // Idling runs the broadcast receiver before the caller asserts on the row or on the
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsSinalPrivateAndOtherNetworksWithTheirIcons() throws Exception {
        // Fixes the signal level for every network, so each maps to the same icon, wifi_icon_4 as
        // asserted below.
        ShadowWifiManager.setSignalLevelInPercent(0.8f);
        MainActivity activity = open();
        // A private network is one whose password the user typed before.
        tap(activity, "Vizinho1");
        enterPassword("vizinho1");

        // Vizinho1 has moved out of the other networks into the private section once its password
        // was entered.
        assertEquals(Arrays.asList("# Redes Sinal", "PaoQuente", "CafeCentral", "# Redes Privadas", "Vizinho1",
                "# Outras Redes", "Vizinho2"), rows(activity));
        View header = row(activity, "# Redes Sinal");
        // The refresh button is visible in the Sinal header's row and gone in the "# Outras Redes"
        // header's row.
        assertEquals(View.VISIBLE, header.findViewById(R.id.atualizar).getVisibility());
        assertEquals(View.GONE, row(activity, "# Outras Redes").findViewById(R.id.atualizar).getVisibility());
        assertEquals(R.drawable.wifi_icon_4, shadowOf(row(activity, "Vizinho2").findViewById(R.id.wifi_quality_img)
                .getBackground()).getCreatedFromResId());
        assertEquals("Rede Disponível", ((TextView) row(activity, "Vizinho2").findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void refreshDownloadsTheSinalNetworks() throws Exception {
        // Cleared before login and setup so the activity does not download at startup; every
        // network is then listed after "# Outras Redes".
        SharedPreferencesManager.getInstance().setFirstAccess(false);
        loginAs("maria@sinal.com.br", "senha123");
        networksInRange();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("# Redes Sinal", "# Redes Privadas", "# Outras Redes", "PaoQuente", "CafeCentral",
                "Vizinho1", "Vizinho2"), rows(activity));

        // The Sinal header's refresh button downloads the points; the wait ends once PaoQuente is
        // at index 1, right below that header.
        row(activity, "# Redes Sinal").findViewById(R.id.atualizar).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(activity).indexOf("PaoQuente") == 1;
            }
        });

        assertEquals(Arrays.asList("# Redes Sinal", "PaoQuente", "CafeCentral", "# Redes Privadas", "# Outras Redes",
                "Vizinho1", "Vizinho2"), rows(activity));
        // The download also saved the passwords locally and recorded when the update happened.
        assertEquals("pao12345", stored(PAO_QUENTE).getPassword());
        assertTrue(SharedPreferencesManager.getInstance().getLastAccessPointUpdateDate() != null);
    }

    @Test
    public void tappingASinalNetworkConnectsWithItsStoredPassword() throws Exception {
        MainActivity activity = open();
        tap(activity, "PaoQuente");

        WifiConfiguration configuration = lastEnabledConfiguration();
        // WifiConfiguration wants SSID and preSharedKey wrapped in double quotes, so the stored
        // pao12345 shows up as "\"pao12345\""; the key comes from the download, with no
        // enterPassword.
        assertEquals("\"PaoQuente\"", configuration.SSID);
        assertEquals("\"pao12345\"", configuration.preSharedKey);
    }

    @Test
    public void tappingAnOpenNetworkConnectsWithoutAKey() throws Exception {
        MainActivity activity = open();
        // The scan results are replaced after open, and getWifiNetworksList is called directly to
        // rebuild the list from them; "[ESS]" lists no key scheme.
        shadowOf(wifiManager()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Biblioteca Livre", "aa:bb:cc:00:00:03", "[ESS]", -70, 2462)));
        activity.getWifiNetworksList();
        tap(activity, "Biblioteca Livre");

        WifiConfiguration configuration = lastEnabledConfiguration();
        assertEquals("\"Biblioteca Livre\"", configuration.SSID);
        // An open network gets key management NONE instead of a preSharedKey.
        assertTrue(configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void privateNetworksKeepTheirOwnRowsAndPasswords() throws Exception {
        MainActivity activity = open();
        // Each pass must see its own key in lastEnabledConfiguration, not the one typed on the
        // previous pass.
        for (String ssid : new String[]{"Vizinho1", "Vizinho2"}) {
            tap(activity, ssid);
            enterPassword("senha-" + ssid);
            assertEquals("\"senha-" + ssid + "\"", lastEnabledConfiguration().preSharedKey);
        }

        // Both passwords are kept per BSSID, and both networks now sit under "# Redes Privadas",
        // leaving "# Outras Redes" last with no rows.
        assertEquals("senha-Vizinho1", stored("aa:bb:cc:00:00:01").getPassword());
        assertEquals("senha-Vizinho2", stored("aa:bb:cc:00:00:02").getPassword());
        assertEquals(Arrays.asList("# Redes Sinal", "PaoQuente", "CafeCentral", "# Redes Privadas", "Vizinho1", "Vizinho2",
                "# Outras Redes"), rows(activity));
    }

    @Test
    public void connectionStatesShowInTheTappedRowOnce() throws Exception {
        MainActivity activity = open();
        // The row view is held before the click so the status asserted later is read from that
        // same view.
        View cafe = row(activity, "CafeCentral");
        cafe.findViewById(R.id.container).performClick();

        // Idling lets the connect started by the click finish before any state broadcast arrives.
        shadowOf(Looper.getMainLooper()).idle();
        sendNetworkState(NetworkInfo.DetailedState.CONNECTING);
        assertEquals("Conectando...", ((TextView) cafe.findViewById(R.id.status)).getText().toString());

        // Counting from the current total ignores earlier toasts; two FAILED broadcasts in a row
        // must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        sendNetworkState(NetworkInfo.DetailedState.FAILED);
        sendNetworkState(NetworkInfo.DetailedState.FAILED);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void authenticationFailureFetchesTheChangedPasswordAndReconnects() throws Exception {
        MainActivity activity = open();
        // The tap connects PaoQuente with its downloaded password before the password changes on
        // the server.
        tap(activity, "PaoQuente");
        // The owner changes the password on the server.
        String ownerToken = loginAs("joao@sinal.com.br", "senha456");
        // The change goes through the API as joao, the account allowed to change it, as
        // onlyTheOwnerChangesThePassword checks; it must return 200 before the failure is
        // broadcast.
        assertEquals(200, SinalRetrofit.get().updateAccessPointPassword("access_points/10.json", "Token token=" + ownerToken,
                new UpdateAccessPointPasswordModel(new AccessPointUpdatePasswordModel("novaSenha"))).execute().code());

        Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // The cast picks putExtra's Parcelable overload; SupplicantState is both an enum and
        // Parcelable, so without it the call is ambiguous between Parcelable and Serializable.
        intent.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED);
        // The app answers this authentication failure by fetching the password again and
        // reconnecting, which the wait below sees in the last enabled key.
        intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        app.sendBroadcast(intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "\"novaSenha\"".equals(lastEnabledConfiguration().preSharedKey);
            }
        });

        // The fetched password also replaced the one in the local table.
        assertEquals("novaSenha", stored(PAO_QUENTE).getPassword());
    }

    @Test
    public void claimMakesTheUserTheOwner() throws Exception {
        claimWhileConnectedTo("\"PaoQuente\"", PAO_QUENTE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Long.valueOf(1).equals keeps the check false, rather than throwing, while the
                // stored registration is still null.
                return Long.valueOf(1).equals(stored(PAO_QUENTE).getAdvertiserRegistration());
            }
        });

        // The server record is checked too, through the single-point download with the current
        // token.
        String token = SharedPreferencesManager.getInstance().getAccessToken();
        assertEquals(1L, SinalRetrofit.get().downloadAccessPoint("access_points/10.json", "Token token=" + token)
                .execute().body().getAccessPoint().getAdvertiserRegistration().longValue());
    }

    @Test
    public void refusedClaimShowsTheErrorAlert() throws Exception {
        claimWhileConnectedTo("\"CafeCentral\"", CAFE_CENTRAL);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The && order makes sure the latest dialog is read only once an alert is up.
                return alertShown() && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Erro ao reivindicar");
            }
        });

        // After the refused claim, CafeCentral's stored registration is 2.
        assertEquals(2L, stored(CAFE_CENTRAL).getAdvertiserRegistration().longValue());
    }
}
