/*
 * Exposes one shared Retrofit service for the promo backend. The first Context passed builds an
 * OkHttp client with a disk cache and a lenient Gson converter, and later callers reuse that
 * instance. Callers pass a full endpoint URL to globalConfigs or messages. They get back a
 * Retrofit Call that has not run yet, and they must execute or enqueue it themselves.
 */
package com.torverel.trumpet.data.api

import android.content.Context

import com.google.gson.GsonBuilder
import com.torverel.trumpet.model.GlobalConfig

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TrumpetAPI(context: Context)  {
  private val service: TrumpetApiService
  companion object {
    private var instance: TrumpetAPI? = null

    /**
     * Synchronized so that concurrent first calls create only one instance; any Context passed
     * after the first one is ignored.
     */
    @Synchronized
    fun getInstance(context: Context): TrumpetAPI {
      if (instance == null) {
        instance = TrumpetAPI(context)
      }
      return instance!!
    }
  }

  init {
    val client = OkHttpClient.Builder()
      .d(60, TimeUnit.SECONDS)
      .cache(Cache(File(context.cacheDir, "trumpet_cache"), 50L * 1024 * 1024))
      .a(
        HttpLoggingInterceptor().apply {
          // Level NONE keeps this interceptor from logging anything.
          level = HttpLoggingInterceptor.Level.NONE
        },
      )
      .build()


    // Lenient mode lets Gson accept slightly malformed JSON instead of failing to parse it.
    val gson = GsonBuilder().setLenient().create()
    val retrofit = Retrofit.Builder()
      .baseUrl("https://promo-service.example")
      .client(client)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .build()

    service = retrofit.create(TrumpetApiService::class.java)
  }

  fun globalConfigs(url: String): Call<Map<String, Map<String, GlobalConfig>>> {
    return service.globalConfigs(url)
  }

  fun messages(url: String): Call<InboxResponse> {
    return service.inbox(url)
  }
}
