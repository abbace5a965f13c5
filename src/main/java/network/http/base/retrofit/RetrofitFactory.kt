package network.http.base.retrofit

import app.net.converter.JsonConverterFactory
import app.net.interceptor.HttpClientFactory
import com.lanlatra.basic.util.GsonProvider
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

object RetrofitFactory {
    /**
     * A Retrofit set up by configure, which sets the base URL. When configure returns false, the
     * shared client, the JSON converter and an RxJava call adapter running the calls on io are
     * added; true means it set them itself.
     */
    @JvmStatic
    fun build(configure: (Retrofit.Builder) -> Boolean): Retrofit {
        val builder = Retrofit.Builder()
        if (!configure(builder)) {
            builder.client(HttpClientFactory.shortTimeoutClient())
                .addConverterFactory(JsonConverterFactory.create(GsonProvider.get()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
        }
        return builder.build()
    }
}
