package app.network

import com.lanridor.kboxnewtran.model.Const
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app, on [Const.url]; the system property "kbox.api", when set, replaces that base URL.
 */
object RetrofitClient {
    private var retrofit: Retrofit? = null

    @Synchronized
    fun getRetrofit(): Retrofit {
        val url = System.getProperty("kbox.api") ?: Const.url
        if (retrofit?.baseUrl()?.toString() != url) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit!!
    }
}
