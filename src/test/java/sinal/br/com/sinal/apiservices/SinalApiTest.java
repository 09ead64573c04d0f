/*
 * Calls SinalRetrofit directly against the server held by SinalTestBase, checking status codes and
 * what comes back or is recorded. Each test logs in to get a token and prefixes it with "Token
 * token=" for the authorization argument. A token per user lets ownership rules be checked from
 * both sides.
 */
package sinal.br.com.sinal.apiservices;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import sinal.br.com.sinal.SinalTestBase;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.AccessPointModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.AccessPointUpdatePasswordModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.AccessPointUsageLog;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.AccessPointUseLogRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.CreateAccessPointRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.UpdateAccessPointPasswordModel;
import sinal.br.com.sinal.apiservices.requestmodels.devices.CreateDeviceRequestModel;
import sinal.br.com.sinal.apiservices.responsemodels.AccessPointResponseModel;
import sinal.br.com.sinal.models.AccessPointDBModel;

/**
 * The calls no screen makes, through the client SinalApplication sets up.
 */
public class SinalApiTest extends SinalTestBase {

    /**
     * Returns the first access point with that BSSID, converted through getAccessPoint, or null
     * when none matches.
     */
    private static AccessPointDBModel find(List<AccessPointResponseModel> accessPoints, String bssid) {
        for (AccessPointResponseModel accessPoint : accessPoints) {
            if (accessPoint.bssid.equals(bssid)) {
                return accessPoint.getAccessPoint();
            }
        }
        return null;
    }

    @Test
    public void createdAccessPointComesBackOwnedByItsCreator() throws Exception {
        String token = "Token token=" + loginAs("maria@sinal.com.br", "senha123");
        // 201 means the point was created; maria's ownership then shows as registration 1 in the
        // downloaded list.
        assertEquals(201, SinalRetrofit.get().createAcessPoint(token, new CreateAccessPointRequestModel(
                new AccessPointModel("Loja", "LojaWifi", "aa:aa:aa:aa:aa:01", "loja1234"))).execute().code());

        AccessPointDBModel created = find(SinalRetrofit.get().downloadAccessPoints("", token).execute().body(), "aa:aa:aa:aa:aa:01");
        assertEquals("loja1234", created.getPassword());
        assertEquals(1L, created.getAdvertiserRegistration().longValue());
    }

    @Test
    public void onlyTheOwnerChangesThePassword() throws Exception {
        String maria = "Token token=" + loginAs("maria@sinal.com.br", "senha123");
        String joao = "Token token=" + loginAs("joao@sinal.com.br", "senha456");
        UpdateAccessPointPasswordModel change = new UpdateAccessPointPasswordModel(new AccessPointUpdatePasswordModel("nova1234"));

        // maria gets 403 for access point 10 while the same change succeeds for joao.
        assertEquals(403, SinalRetrofit.get().updateAccessPointPassword("access_points/10.json", maria, change).execute().code());
        assertEquals(200, SinalRetrofit.get().updateAccessPointPassword("access_points/10.json", joao, change).execute().code());
        // Only the changed access point is newer than the seed's dates.
        List<AccessPointResponseModel> changed = SinalRetrofit.get().downloadAccessPoints("2016-06-01T00:00:00Z", maria).execute().body();
        // Just the changed point comes back, carrying the new password.
        assertEquals(1, changed.size());
        assertEquals("nova1234", changed.get(0).getAccessPoint().getPassword());
    }

    @Test
    public void usageLogsAndDevicesAreStoredForTheCaller() throws Exception {
        String token = "Token token=" + loginAs("maria@sinal.com.br", "senha123");
        assertEquals(201, SinalRetrofit.get().accessPointUseLog(token,
                new AccessPointUseLogRequestModel(new AccessPointUsageLog(1, 10, "connected"))).execute().code());
        assertEquals(201, SinalRetrofit.get().createDevice(token, new CreateDeviceRequestModel("gcm-token", "uuid-1", 1)).execute().code());
        // An unknown token is refused with 401.
        assertEquals(401, SinalRetrofit.get().createDevice("Token token=none", new CreateDeviceRequestModel("x", "y", 1)).execute().code());

        // The refused device is not recorded, so two entries remain in call order: the usage log
        // wrapped under access_points_usage_log, then the device with its uuid at top level.
        assertEquals(2, server.logs().size());
        assertEquals("connected", server.logs().get(0).getAsJsonObject("access_points_usage_log").get("mode").getAsString());
        assertEquals("uuid-1", server.logs().get(1).get("uuid").getAsString());
    }
}
