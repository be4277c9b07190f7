package app.network

import com.lanridor.kboxnewtran.model.BanbenBean
import com.lanridor.kboxnewtran.model.HomeInfoModel
import com.lanridor.kboxnewtran.model.Netcode
import com.lanridor.kboxnewtran.model.OneHistoryBean
import com.lanridor.kboxnewtran.model.TypeVideoListModel
import com.lanridor.kboxnewtran.model.VinfoBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The K-Box API. Every call sends the API version first and, most, the API key. */
interface ApiService {
    @GET("api/version")
    fun getVersion(@Query("version") version: String): Observable<BanbenBean>

    @GET("api/home")
    fun getHomeInfo(@Query("version") version: String, @Query("key") key: String): Observable<HomeInfoModel>

    @GET("api/video")
    fun getVideoInfo(@Query("version") version: String, @Query("key") key: String, @Query("vid") vid: String): Observable<VinfoBean>

    /** The videos of a home section (1..6), or of the whole library for type 0, by pages from 0. */
    @GET("api/type")
    fun getTypeVideos(
        @Query("version") version: String, @Query("key") key: String, @Query("type") type: String,
        @Query("page") page: String, @Query("size") size: String
    ): Observable<TypeVideoListModel>

    @GET("api/search")
    fun searchVideos(@Query("version") version: String, @Query("key") key: String, @Query("keyword") keyword: String): Observable<TypeVideoListModel>

    /** Logs in, signing an unknown email up; the user code comes back in info. */
    @FormUrlEncoded
    @POST("api/login")
    fun login(
        @Field("version") version: String, @Field("key") key: String, @Field("email") email: String,
        @Field("password") password: String
    ): Observable<Netcode>

    @GET("api/favorites")
    fun getFavoriteVideos(
        @Query("version") version: String, @Query("key") key: String, @Query("usercode") usercode: String,
        @Query("page") page: String, @Query("size") size: String
    ): Observable<TypeVideoListModel>

    @FormUrlEncoded
    @POST("api/favorites/add")
    fun addFavorite(
        @Field("version") version: String, @Field("key") key: String, @Field("usercode") usercode: String,
        @Field("vid") vid: String, @Field("vname") vname: String, @Field("vpic") vpic: String
    ): Observable<Netcode>

    /** Deletes the favourites whose video ids are in vids, comma-separated. */
    @FormUrlEncoded
    @POST("api/favorites/delete")
    fun deleteFavoriteVideos(
        @Field("version") version: String, @Field("key") key: String, @Field("usercode") usercode: String,
        @Field("vids") vids: String
    ): Observable<Netcode>

    @FormUrlEncoded
    @POST("api/feedback")
    fun submitFeedback(
        @Field("version") version: String, @Field("type") type: String, @Field("vid") vid: String,
        @Field("content") content: String
    ): Observable<Netcode>

    /** Where the user stopped in a video: the episode index and the position in ms. */
    @GET("api/history")
    fun getPlayHistory(
        @Query("version") version: String, @Query("key") key: String, @Query("usercode") usercode: String,
        @Query("vid") vid: String
    ): Observable<OneHistoryBean>

    /** The videos the user watched, last watched first; each state is the episode index. */
    @GET("api/histories")
    fun getHistoryVideos(
        @Query("version") version: String, @Query("key") key: String, @Query("usercode") usercode: String,
        @Query("page") page: String, @Query("size") size: String
    ): Observable<TypeVideoListModel>
}
