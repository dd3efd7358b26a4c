/*
 * Builds two Retrofit clients, one for the main server and one for the ad host, once, when this
 * object is first used. createBuilder ties together a base URL, an OkHttp client from
 * createHttpClient, callback delivery on the main thread and Gson conversion. Each request passes
 * first through a header-logging interceptor and then through one that stamps app, device and
 * session headers. Most of those headers are read from the application's header cache on every
 * request, so cache changes apply without rebuilding the clients.
 */
package com.melbezo.su.smartcalendar.network

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.melbezo.su.smartcalendar.app.MyApplication
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitUtils {
    private var mRetrofit: Retrofit
    private var mAdRetrofit: Retrofit

    init {
        // Both clients are built on first access to this object, and each createBuilder call
        // reloads the header cache, so it runs twice here. The system properties smartcalendar.api
        // and smartcalendar.ad, read once here, point the clients at another server.
        mRetrofit = createBuilder(System.getProperty("smartcalendar.api", "https://api.notes-backend.example/")).build()
        mAdRetrofit = createBuilder(System.getProperty("smartcalendar.ad", "https://ad.notes-backend.example/")).build()
    }

    fun createBuilder(apiUrl: String): Retrofit.Builder {
        val retrofitBuilder = Retrofit.Builder()
        // The header cache is loaded before the client exists, so the header interceptor finds it
        // filled on the first request.
        MyApplication.getInstance().loadHeaderCache()
        retrofitBuilder.baseUrl(apiUrl)
        retrofitBuilder.client(createHttpClient())
        // Callbacks go to the main thread, as Retrofit does by itself only on a Dalvik VM.
        val mainHandler = Handler(Looper.getMainLooper())
        retrofitBuilder.callbackExecutor { mainHandler.post(it) }
        //构造Retrofit对像
        retrofitBuilder.addConverterFactory(
            GsonConverterFactory.create()
        )

        return retrofitBuilder
    }

    fun createHttpClient(): OkHttpClient {
        // A slow server gets 20 seconds to accept the connection and up to 300 seconds for each
        // read or write before the call fails into onFailure.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // header() replaces any existing value of the same name rather than adding a
                    // second one, so a caller's own value for these names is overwritten.
                    val request = chain
                        .request()
                        .newBuilder()
                        .header("App","Memo-Android")
                        .header("System-Version", Build.VERSION.SDK_INT.toString())
                        .header(
                            "X-Device-Id",
                            MyApplication.getInstance().getHeaderCache().get("X-Device-Id").toString()
                        )
                        .header(
                            "Push-Id",
                            MyApplication.getInstance().getHeaderCache().get("Push-Id").toString()
                        )
                        .header(
                            "Ad-Id",
                            MyApplication.getInstance().getHeaderCache().get("X-Device-Id").toString()
                        )
                        .header(
                            "App-Channel",
                            MyApplication.getInstance().getHeaderCache().get("App-Channel").toString()
                            )
                        .header(
                            "App-Version",
                            MyApplication.getInstance().getHeaderCache().get("App-Version").toString()
                            )
                        .header(
                            "Memo-Access-Token",
                            MyApplication.getInstance().getHeaderCache().get("Memo-Access-Token").toString()
                            )
                        .header(
                            "App-Manufacturer",
                            android.os.Build.MANUFACTURER
                        )
                        .build()
                    return chain.proceed(request)
                }
            })
            .build()
    }

    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // HEADERS logs request and response lines with their headers, but no bodies.
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        return logging
    }

    /**
     * The main client, for the app's server.
     */
    fun getRetrofit(): Retrofit {
        return mRetrofit
    }

    /**
     * The ad host's client, for the own promo campaigns (PromoManager).
     */
    fun getAdRetrofit(): Retrofit {
        return mAdRetrofit
    }

}
