/*
 * Declares the REST endpoints as a Retrofit interface; SinalRetrofit builds the implementation,
 * resolving the relative paths against its base URL and converting bodies with Gson. The sign-up
 * and login calls carry no credentials, while every other call takes the API key as the
 * Authorization header value. Methods whose annotation has no path take a @Url argument, so the
 * caller supplies the address of the resource, such as a single pamphlet or access point. Calls
 * returning ResponseBody leave any reading of the reply to the caller.
 */
package sinal.br.com.sinal.apiservices;

import com.squareup.okhttp.ResponseBody;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;
import retrofit.http.Url;

import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.AccessPointUseLogRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.CreateAccessPointRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.ReivindicarWifiRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.UpdateAccessPointPasswordModel;
import sinal.br.com.sinal.apiservices.requestmodels.crashs.CreateCrashReportRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.devices.CreateDeviceRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.pamphlets.MudaStatusPanfletoRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.pamphlets.RemovePamphletModel;
import sinal.br.com.sinal.apiservices.requestmodels.user.CreateApiKeyRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.user.CreateUserRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.user.FacebookAuthentication;
import sinal.br.com.sinal.apiservices.requestmodels.user.GoogleAuthentication;
import sinal.br.com.sinal.apiservices.responsemodels.AccessPointResponseModel;
import sinal.br.com.sinal.apiservices.responsemodels.LoginResponse;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Pamphlet;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.PamphletsArray;

public interface SinalApi {
    @POST("users.json")
    Call<ResponseBody> createUser(@Body CreateUserRequestModel createUser);

    @POST("api_keys.json")
    Call<LoginResponse> createApiKey(@Body CreateApiKeyRequestModel createApiKey);

    /**
     * Facebook and Google logins share this endpoint; the request body type is what tells the two
     * apart.
     */
    @POST("api_keys/omniauth.json")
    Call<LoginResponse> facebookAuthentication( @Body FacebookAuthentication facebookAuthentication);

    @POST("api_keys/omniauth.json")
    Call<LoginResponse> googleAuthentication( @Body GoogleAuthentication googleAuthentication);

    /**
     * Paged download: the start date, page number and page size all travel as query strings, for
     * example created_from=…&page_number=2&page_size=20, and one page comes back as a
     * PamphletsArray.
     */
    @GET("pamphlets.json")
    Call<PamphletsArray> downloadPamphlets(@Query("created_from") String date,
                                           @Query("page_number") String pageNumber,
                                           @Query("page_size") String pageSize,
                                           @Header("Authorization") String apiKey);

    @GET
    Call<Pamphlet> downloadPamphlet(@Url String endPoint,
                                    @Header("Authorization") String apiKey);

    @PUT
    Call<ResponseBody> informarPanfletoVisto(@Url String endPoint,
                                             @Header("Authorization") String apiKey,
                                             @Body MudaStatusPanfletoRequestModel mudaStatusPanfletoRequestModel);

    @PUT
    Call<ResponseBody> removePamphlet(@Url String endPoint,
                                      @Header("Authorization") String apiKey,
                                      @Body RemovePamphletModel removePamphletModel);

    /**
     * Returns the access points updated from the given date as a JSON array mapped to a list, the
     * same element type that SaveAccessPointsDatabase stores locally.
     */
    @GET("access_points.json")
    Call<ArrayList<AccessPointResponseModel>> downloadAccessPoints(@Query("updated_from") String date,
                                                                   @Header("Authorization") String apiKey);

    @GET
    Call<AccessPointResponseModel> downloadAccessPoint(@Url String endPoint,
                                                       @Header("Authorization") String apiKey);

    /**
     * The body nests the new access point under the access_point key, as built by
     * CreateAccessPointRequestModel.
     */
    @POST("access_points.json")
    Call<ResponseBody> createAcessPoint(@Header("Authorization") String apiKey,
                                        @Body CreateAccessPointRequestModel createAccessPoint);

    @POST("access_points_usage_logs.json")
    Call<ResponseBody> accessPointUseLog (@Header("Authorization") String apiKey,
                                          @Body AccessPointUseLogRequestModel accessPointUseLog);

    @POST("devices.json")
    Call<ResponseBody> createDevice(@Header("Authorization") String apiKey,
                                    @Body CreateDeviceRequestModel createDeviceRequest);

    /**
     * Unlike the other POST calls, crash reports go to a caller-given URL rather than a fixed
     * path.
     */
    @POST
    Call<ResponseBody> saveCrashReport(@Url String endPoint,
                                       @Header("Authorization") String apiKey,
                                       @Body CreateCrashReportRequestModel createCrashReport);

    @POST("secure_requirements.json")
    Call<ResponseBody> reivindicarPontoDeAcesso(@Header("Authorization") String apiKey,
                                                @Body ReivindicarWifiRequestModel reivindicarWifi);

    /**
     * PATCH is used here, so the body carries the password change for the access point at the
     * given URL rather than a full replacement of it.
     */
    @PATCH
    Call<ResponseBody> updateAccessPointPassword(@Url String endPoint,
                                                 @Header("Authorization") String apiKey,
                                                 @Body UpdateAccessPointPasswordModel updateAccessPointPassword);


}
