/*
 * Declares one Retrofit call: a form-encoded POST of the order JSON, type, state and token to the
 * purchase topic, emitted as an Observable.
 */
package com.galtetec.googleplaysdk.network;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HttpService {
    @POST("pub?topic=purchase")
    @FormUrlEncoded
    Observable<String> order(@Field("orderJson") String orderJson, @Field("type") String type, @Field("state") String state, @Field("token") String token);

}
