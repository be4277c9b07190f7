package app.kbox.base.net

import com.lanridor.kboxnewtran.model.Netcode
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DanmakuApi {
    /** The episode's danmakus as AcFun JSON. */
    @GET("api/danmaku")
    fun getDanmaku(
        @Query("version") version: String, @Query("key") key: String, @Query("vid") vid: String,
        @Query("episode") episode: String
    ): Observable<ResponseBody>

    /** Posts a danmaku shown at time (s), of a type, font size and colour (ARGB). */
    @FormUrlEncoded
    @POST("api/danmaku/add")
    fun postDanmaku(
        @Field("version") version: String, @Field("key") key: String, @Field("usercode") usercode: String,
        @Field("vid") vid: String, @Field("episode") episode: String, @Field("time") time: String,
        @Field("type") type: String, @Field("size") size: String, @Field("color") color: String,
        @Field("content") content: String
    ): Observable<Netcode>
}
