/*
 * Declares the three sign-in calls as Retrofit endpoints, each answering with the JSON body parsed
 * into a StringMap.
 */
package com.draderix.view.api.gmail;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;
import unnamed.StringMap;

/**
 * The sign-in service's token and user-info endpoints, under GmailApi.HOST.
 */
interface GmailService {

    @FormUrlEncoded
    @POST("oauth2/v4/token")
    Observable<StringMap<String, Object>> getToken(@Field("code") String code, @Field("client_id") String clientId,
                                                   @Field("redirect_uri") String redirectUri, @Field("grant_type") String grantType);

    /**
     * Same token path as getToken; the grant_type field tells the service which exchange is meant,
     * here a stored refresh token with no redirect uri.
     */
    @FormUrlEncoded
    @POST("oauth2/v4/token")
    Observable<StringMap<String, Object>> refreshToken(@Field("refresh_token") String refreshToken, @Field("client_id") String clientId,
                                                       @Field("grant_type") String grantType);

    /**
     * Takes the whole header value, so the caller adds the "Bearer " prefix.
     */
    @GET("oauth2/v3/userinfo")
    Observable<StringMap<String, Object>> getUserInfo(@Header("Authorization") String authorization);
}
