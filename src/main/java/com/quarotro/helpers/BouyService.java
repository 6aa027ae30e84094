package com.quarotro.helpers;

import com.quarotro.models.Station;
import com.quarotro.models.StationData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface between the quarotro app and a bouy API.
 */
public interface BouyService
{
    @GET("ndbcmapstations.json") Call<Station> listBouys();

    /**
     * Sends station and fmt as query parameters; the response is converted into StationData.
     */
    @GET("get_observation.php") Call<StationData> getBouyData(@Query("station") String stationID, @Query("fmt") String format);
}
