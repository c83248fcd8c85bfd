/*
 * Declares the Retrofit calls of the student API under api/Alumnes, as paths relative to the
 * Retrofit base URL. Each method returns a Call that the caller runs itself. The Authorization
 * value is sent exactly as given, so the caller supplies the scheme, as SendRegisterActivity does
 * with "Basic " plus a token.
 */
package com.belvotia.alumnos.services;

import com.belvotia.alumnos.entities.request.RegisterActivityRequest;
import com.belvotia.alumnos.entities.request.users.AuthenticateRequest;
import com.belvotia.alumnos.entities.request.users.RegisterPushRequest;
import com.belvotia.alumnos.entities.response.users.AuthenticateResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UsersService {
    @POST("api/Alumnes/AutenticateUser")
    Call<AuthenticateResponse> authenticateUser(@Body AuthenticateRequest request);

    @POST("api/Alumnes/MyLockerAcceptTerms")
    Call<Void> acceptDisclaimer(@Header("Authorization") String authorization);

    @POST("api/Alumnes/LogOut")
    Call<Void> logout(@Header("Authorization") String authorization);

    /**
     * Multipart form: StudentId is sent as a plain part and the photo as a file part, whose field
     * and file name come from the MultipartBody.Part.
     */
    @Multipart
    @POST("api/Alumnes/UploadPhoto")
    Call<Void> uploadPhoto(@Header("Authorization") String authorization, @Part("StudentId") RequestBody studentId, @Part MultipartBody.Part file);

    @POST("api/Alumnes/RegisterActivity")
    Call<Void> registerActivity(@Header("Authorization") String authorization, @Body RegisterActivityRequest request);

    @POST("api/Alumnes/RegisterPush")
    Call<Void> registerPushToken(@Header("Authorization") String authorization, @Body RegisterPushRequest request);

    /**
     * The only call without an Authorization header; platform and version travel as query
     * parameters and the response body is a Boolean.
     */
    @GET("api/Alumnes/VersionUpdated")
    Call<Boolean> versionUpdated(@Query("platform") String platform, @Query("version") String version);
}
