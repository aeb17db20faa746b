package it.dmd.rcd.connection.webservice;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class WebService {

    public interface Service {
        @POST("checkUpdate")
        Call<String> checkUpdate(@Body String request);
    }

    private static WebService instance;

    private final Service service;

    private WebService() {
        service = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Service.class);
    }

    public static synchronized WebService getInstance() {
        if (instance == null)
            instance = new WebService();
        return instance;
    }

    public Service getService() {
        return service;
    }
}
