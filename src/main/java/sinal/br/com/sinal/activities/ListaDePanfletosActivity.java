/*
 * Shows the user's pamphlets in a list, loaded first from the local database and then extended
 * with newly downloaded ones from the server. onCreate builds the adapter over panfletosList,
 * fills that list from the database, then starts an asynchronous download. That download prepends
 * new items, saves them locally and records the download time for the next request. Tapping a row
 * opens the pamphlet, while a long press enters a multi-select action mode whose delete action
 * removes the chosen items from the adapter, the local store and the server. mActionMode tells the
 * click handler whether that selection mode is active.
 */
package sinal.br.com.sinal.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.common.utils.MessageDialogUtils;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.activities.adapters.ListaDePanfletosAdapter;
import sinal.br.com.sinal.activities.adapters.PanfletoItem;
import sinal.br.com.sinal.apiservices.SinalApi;
import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Pamphlet;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.PamphletsArray;
import sinal.br.com.sinal.business.CrashReportBusiness;
import sinal.br.com.sinal.business.PamphletsBusiness;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.models.PamphletDBModel;
import sinal.br.com.sinal.utils.TimestampUtils;

public class ListaDePanfletosActivity extends AppCompatActivity {

    private ListView panfletosListView;
    private TextView semPanfletos;
    /**
     * Backing list shared with the adapter; both the database load and the download add to it and
     * then notify the adapter.
     */
    private List<PanfletoItem> panfletosList;
    private ListaDePanfletosAdapter adapter;
    /**
     * Non-null only while the multi-select action mode is open; set in onCreateActionMode and
     * cleared in onDestroyActionMode.
     */
    private ActionMode mActionMode;
    private ProgressDialog progress;
    private List<PanfletoItem> selectdItems;

    /**
     * Recupera o layout da tela de listagem de panfletos e configura a ListView
     *
     * @param savedInstanceState caso configurado para não ser paisado vira nulo
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_de_panfletos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        panfletosList = new ArrayList<>();
        // Must run before buscarPanfletosBD, which calls notifyDataSetChanged on the adapter;
        // without it the adapter would be null, the resulting exception would be caught there and
        // only the error toast would appear.
        configureListView();
        buscarPanfletosBD();
        // The download is only enqueued here and returns at once; its response handler uses
        // semPanfletos later, after this method has finished.
        downloadPanfletos();
        semPanfletos = (TextView) findViewById(R.id.sem_panfletos);
    }

    private void buscarPanfletosBD() {
        try {
            List<PamphletDBModel> panfletosDoBanco = PamphletsBusiness.getPamphlets();
            // A null result leaves the list empty and skips the adapter refresh.
            if (panfletosDoBanco != null) {
                for (PamphletDBModel p : panfletosDoBanco) {
                    // Each row keeps the server id, which the click handler later passes to the
                    // detail screen.
                    panfletosList.add(new PanfletoItem(p.getServerId(),p.getTitulo(), p.getMensagem()));
                }

                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure, including one thrown partway through the loop, leaves whatever rows
            // were already added and shows this toast.
            Toast.makeText(ListaDePanfletosActivity.this, "Ocorreu um erro ao buscar os panfletos no banco local! ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Configura a ListView com um adapter personalizado
     */
    private void configureListView() {
        panfletosListView = (ListView) findViewById(R.id.panfletos);
        adapter = new ListaDePanfletosAdapter(this, panfletosList);
        panfletosListView.setAdapter(adapter);

        panfletosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the action mode is open, a tap only toggles the row's selection, so
                // opening the detail screen is skipped.
                if(mActionMode == null) {
                    Intent intent = new Intent(ListaDePanfletosActivity.this, PanfletoActivity.class);
                    // The id is sent as a string under the key "pamphletId".
                    intent.putExtra("pamphletId", String.valueOf(panfletosList.get(position).getId()));
                    startActivity(intent);
                }
            }
        });

        panfletosListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.d("LOG_PANFL_CONTEX_MENU", "Action Mode criado");

                // Switching to modal multiple choice on the first long press lets the list start
                // the action mode; the listener is installed again on every long press.
                panfletosListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                panfletosListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title counts the checked rows: 1 gives "1 Selecionado", 3 gives "3
                        // Selecionados", and 0 also takes the plural form.
                        int qtd = panfletosListView.getCheckedItemCount();
                        if(qtd == 1) {
                            mode.setTitle(qtd + " Selecionado");
                        } else {
                            mode.setTitle(qtd + " Selecionados");
                        }

                        // Keeps the adapter's own selection record in step with the list's checked
                        // state; the delete action reads that record, not the list.
                        adapter.toggleSelection(position);
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        mode.setTitle("Selecionado");
                        mode.getMenuInflater().inflate(R.menu.activity_panfletos_context_menu, menu);
                        mActionMode = mode;
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu was not changed here.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        boolean result = false;
                        switch(item.getItemId()) {
                            case R.id.action_delete:
                                Toast.makeText(ListaDePanfletosActivity.this, "Removendo panfletos", Toast.LENGTH_SHORT).show();
                                // Keys are list positions, and values say whether that position is
                                // selected. Walked from the last key down, so each removal leaves
                                // the positions still to visit in place.
                                SparseBooleanArray selectedItems = adapter.getSelectedIds();
                                for (int i = selectedItems.size() - 1; i >= 0; i--){
                                    if(selectedItems.valueAt(i)){
                                        // The key is a list position, so it is resolved to the
                                        // item before the removal below shifts later positions.
                                        PanfletoItem panfletoItem = adapter.getItem(selectedItems.keyAt(i));
                                        adapter.remove(panfletoItem);
                                        try {
                                            // Local removal runs first, so an exception from it
                                            // skips the server removal for that item, while the
                                            // loop continues with the remaining selections.
                                            PamphletsBusiness.removePamphletDataLocally(panfletoItem.getId());
                                            PamphletsBusiness.removePamphletDataServer(panfletoItem.getId());
                                        } catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Finishing the mode triggers onDestroyActionMode, which clears
                                // the selection and re-enables normal taps.
                                mode.finish();
                                result = true;
                                break;
                            default:
                                break;
                        }
                        return result;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        mActionMode = null;
                        // Clears the adapter's selection so the next action mode starts with
                        // nothing selected.
                        adapter.removeSelection();
                        Log.d("LOG_PANFL_CONTEX_MENU", "Action Mode destruido");
                    }
                });

                // Checking the pressed row starts the action mode with it selected.
                panfletosListView.setItemChecked(position, true);
                // Returning true consumes the long press, so no ordinary click is delivered for
                // it.
                return true;
            }
        });
    }

    private void downloadPanfletos() {
        Toast.makeText(ListaDePanfletosActivity.this, "Baixando seus panfletos recentes...", Toast.LENGTH_SHORT).show();
        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();
        // Null on the first download; it is then sent as an empty string, and after a successful
        // download it holds the time of that download.
        String lastDateDownloadPamphlets = SharedPreferencesManager.getInstance().getLastPamphletsUpdateDate();

        SinalApi api = SinalRetrofit.get();
        // The two middle arguments are always sent empty, and the token goes in the "Token token="
        // header form.
        Call<PamphletsArray> call = api.downloadPamphlets(lastDateDownloadPamphlets != null ? lastDateDownloadPamphlets : "",
                "",
                "",
                "Token token=" + accessToken);
        call.enqueue(new Callback<PamphletsArray>() {
            @Override
            public void onResponse(Response<PamphletsArray> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    PamphletsArray pamphlets = response.body();
                    // A null or empty item list leads to the else branch, which only chooses
                    // between showing the list and the empty-state text.
                    if(pamphlets.getItems() != null && pamphlets.getItems().size() > 0) {
                        ListaDePanfletosActivity.this.panfletosListView.setVisibility(View.VISIBLE);
                        semPanfletos.setVisibility(View.GONE);
                        for (Pamphlet p : pamphlets.getItems()) {
                            // Each item is inserted at index 0, so a response of A, B, C ends up
                            // shown as C, B, A above the rows that were already loaded.
                            panfletosList.add(0, new PanfletoItem(p.getId(), p.getCampaign().getAdvertisement().getTitle(), p.getCampaign().getAdvertisement().getMessage()));
                            try {
                                // A failed local save is only printed; the item stays in the
                                // on-screen list.
                                PamphletsBusiness.createPamphletDataLocally(p);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Recorded after the loop whatever the outcome of the individual saves, so
                        // the next request asks only for pamphlets newer than this moment.
                        SharedPreferencesManager.getInstance().setLastPamphletsUpdateDate(TimestampUtils.getISO8601StringForCurrentDate());

                        adapter.notifyDataSetChanged();
                    } else {
                        // With no new items, the empty-state text appears only when nothing was
                        // loaded from the database either.
                        if(panfletosList.isEmpty()) {
                            ListaDePanfletosActivity.this.panfletosListView.setVisibility(View.GONE);
                            semPanfletos.setVisibility(View.VISIBLE);
                        } else {
                            ListaDePanfletosActivity.this.panfletosListView.setVisibility(View.VISIBLE);
                            semPanfletos.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-success HTTP status shows the same alert as a network failure but
                    // writes no crash report.
                    MessageDialogUtils.showAlertDialog(ListaDePanfletosActivity.this, "Erro", "Infelizmente ocorreu um erro não conseguimos fazer o download dos pontos de acesso. Tente novamente em alguns instantes.", null, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failures are stored as a crash report at the "warning"
                // level before the alert is shown.
                CrashReportBusiness.saveCrashReport(t.getMessage(), "warning");
                MessageDialogUtils.showAlertDialog(ListaDePanfletosActivity.this, "Erro", "Infelizmente ocorreu um erro não conseguimos fazer o download dos pontos de acesso. Tente novamente em alguns instantes.", null, null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate closes this screen and returns to the previous
                // one.
                finish();
                result = true;
                break;
            default :
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Crash reporting is registered on every resume.
        checkForCrashes();
    }

    private void checkForCrashes() {
        CrashManager.register(this);
    }

    private void checkForUpdates() {
        UpdateManager.register(this);
    }

    /**
     * Called from both onPause and onDestroy, so it runs more than once when the activity is torn
     * down.
     */
    private void unregisterManagers() {
        UpdateManager.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterManagers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterManagers();
    }
}
