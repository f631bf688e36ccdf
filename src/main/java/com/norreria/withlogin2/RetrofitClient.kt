/*
 * Provides one shared ApiService. It combines a single OkHttpClient that has 30-second connect,
 * read and write timeouts and full body logging with a Retrofit instance that is built lazily the
 * first time instance is read.
 */
package com.norreria.withlogin2

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    /**
     * Read only when instance is first accessed, so changing it afterwards does not affect the
     * service already built. Retrofit requires a base URL to end with "/".
     */
    var BASE_URL = "https://absen.example/android/mkt2/absen_face/"

    private val logging = HttpLoggingInterceptor().apply {
        // BODY level logs headers and full bodies of every request and response, including the
        // multipart fields sent by registerFace.
        level = HttpLoggingInterceptor.Level.BODY
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(logging)
        .build()

    val instance: ApiService by lazy {
        Log.d("BASEURLABSEN",BASE_URL)
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ApiService::class.java)
    }
}
