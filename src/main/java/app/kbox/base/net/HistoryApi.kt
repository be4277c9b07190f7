package app.kbox.base.net

import com.lanridor.kboxnewtran.model.Netcode
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HistoryApi {
    /** Records where the user stopped: the episode index and the position in ms. */
    @FormUrlEncoded
    @POST("api/history/add")
    fun addHistory(
        @Field("version") version: String, @Field("key") key: String, @Field("usercode") usercode: String,
        @Field("vid") vid: String, @Field("vname") vname: String, @Field("vpic") vpic: String,
        @Field("episode") episode: String, @Field("position") position: String
    ): Observable<Netcode>
}
