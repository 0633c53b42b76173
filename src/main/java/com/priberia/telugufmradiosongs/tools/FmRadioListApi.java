/*
 * Retrofit endpoint fetching FmRadioList_Model lists.
 */
package com.priberia.telugufmradiosongs.tools;

import com.priberia.telugufmradiosongs.FmRadioList_Model;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FmRadioListApi {
    /**
     * Nothing is sent until the Call is executed; radio 3 requests telugufm.php?radio=3.
     */
    @GET("telugufm.php")
    Call<List<FmRadioList_Model>> getStations(
            @Query("radio") int radio);


}
