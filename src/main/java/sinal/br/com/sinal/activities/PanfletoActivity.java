package sinal.br.com.sinal.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.j256.ormlite.stmt.SelectArg;
import com.sysabex.common.utils.MessageDialogUtils;

import java.util.List;

import net.hockeyapp.android.CrashManager;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Pamphlet;
import sinal.br.com.sinal.business.CrashReportBusiness;
import sinal.br.com.sinal.business.PamphletsBusiness;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.models.PamphletDBModel;
import sinal.br.com.sinal.persistence.SinalAppDatabaseHelper;

/**
 * Shows one pamphlet, whose server id comes as a String in the extra pamphletId: the stored copy
 * when there is one, else the server's, which is shown but not stored.
 */
public class PanfletoActivity extends AppCompatActivity {

    private TextView titulo;
    private TextView mensagem;
    private long pamphletId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panfleto);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titulo = (TextView) findViewById(R.id.titulo);
        mensagem = (TextView) findViewById(R.id.mensagem);

        pamphletId = Long.parseLong(getIntent().getStringExtra("pamphletId"));
        try {
            List<PamphletDBModel> panfletosDoBanco = SinalAppDatabaseHelper.getHelper(this).getPamphletsDao()
                    .queryBuilder().where().eq("server_id", new SelectArg(pamphletId)).query();
            if (panfletosDoBanco.isEmpty()) {
                downloadPanfleto();
            } else {
                mostrarPanfleto(panfletosDoBanco.get(0).getTitulo(), panfletosDoBanco.get(0).getMensagem());
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadPanfleto();
        }
    }

    private void downloadPanfleto() {
        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();
        Call<Pamphlet> call = SinalRetrofit.get().downloadPamphlet("pamphlets/" + pamphletId + ".json",
                "Token token=" + accessToken);
        call.enqueue(new Callback<Pamphlet>() {
            @Override
            public void onResponse(Response<Pamphlet> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    Pamphlet pamphlet = response.body();
                    mostrarPanfleto(pamphlet.getCampaign().getAdvertisement().getTitle(),
                            pamphlet.getCampaign().getAdvertisement().getMessage());
                } else {
                    MessageDialogUtils.showAlertDialog(PanfletoActivity.this, "Erro", "Infelizmente ocorreu um erro não conseguimos fazer o download do panfleto. Tente novamente em alguns instantes.", null, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CrashReportBusiness.saveCrashReport(t.getMessage(), "warning");
                MessageDialogUtils.showAlertDialog(PanfletoActivity.this, "Erro", "Infelizmente ocorreu um erro não conseguimos fazer o download do panfleto. Tente novamente em alguns instantes.", null, null);
            }
        });
    }

    /**
     * Once shown, the server is told the pamphlet was viewed.
     */
    private void mostrarPanfleto(String tituloPanfleto, String mensagemPanfleto) {
        titulo.setText(tituloPanfleto);
        mensagem.setText(mensagemPanfleto);
        PamphletsBusiness.mudaStatusPanfleto(pamphletId, "viewed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashManager.register(this);
    }
}
