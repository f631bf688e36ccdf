package com.norreria.withlogin2

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The face registration server under RetrofitClient's BASE_URL. */
interface ApiService {
    /** Stores one face encoding (ident 0 to 4) for the employee idemp. */
    @Multipart
    @POST("register_face.php")
    suspend fun registerFace(
        @Part idemp: MultipartBody.Part,
        @Part encoding: MultipartBody.Part,
        @Part ident: MultipartBody.Part
    ): Response<ResponseBody>
}
