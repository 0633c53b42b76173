package com.priberia.telugufmradiosongs.tools;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API services. The models' field names are the JSON names, so plain Gson reads them.
 */
public class ServiceMain {
    public static final String BASE_URL = "http://announce-host.example//newapi_telugu/1.3/";

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
