package it.dmd.rcd.connection.webservice;

import it.dmd.rcd.R;
import it.dmd.rcd.util.MyApplication;
import it.dmd.rcd.util.SharedPreferencesManager;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The update server. Its address is the "update_server" setting, or the update_server string
 * when nothing is stored; the update files lie under the same address.
 */
public class WebService {

    public interface Service {
        /**
         * Posts {"version":...,"device":...}; the server answers the plain text "true" when an
         * update is ready, "false" otherwise.
         */
        @Headers("Content-Type: application/json")
        @POST("checkUpdate")
        Call<String> checkUpdate(@Body String request);
    }

    private static final WebService instance = new WebService();

    private WebService() {
    }

    public static WebService getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        return SharedPreferencesManager.getInstance().sp.getString("update_server", MyApplication.getInstance().getString(R.string.update_server));
    }

    /**
     * Built on each call, so that a changed setting is followed.
     */
    public Service getService() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Service.class);
    }
}
