/*
 * Retrofit endpoint that fetches a FavouriteFmList_Model list.
 */
package com.priberia.telugufmradiosongs.tools;

import com.priberia.telugufmradiosongs.favoritelist.FavouriteFmList_Model;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FavouriteFmListApi {
    /**
     * Resolved against Retrofit's base URL, e.g. startrow 20 requests recent.php?startrow=20.
     */
    @GET("recent.php")
    Call<List<FavouriteFmList_Model>> getFavourites(
            @Query("startrow") int startrow);
}
