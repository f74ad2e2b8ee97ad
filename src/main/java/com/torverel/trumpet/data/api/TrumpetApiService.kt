/*
 * Retrofit GET declarations whose URL is given in full at call time through @Url; they return
 * either global configs as nested string-keyed maps or the inbox payload.
 */
package com.torverel.trumpet.data.api

import com.torverel.trumpet.model.GlobalConfig

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface TrumpetApiService {
  @GET fun globalConfigs(@Url url: String): Call<Map<String, Map<String, GlobalConfig>>>

  @GET fun inbox(@Url url: String): Call<InboxResponse>
}
