package com.miriren.VELRIFEN.net

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log

import com.miriren.VELRIFEN.net.bean.PicCheckResp
import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object Business {

    val HTTP_CLIENT = OkHttpClient().newBuilder().build()

    suspend fun check(bitmap: Bitmap): String {

        val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
        // Base64 contains '+', '/' and '=', which must be URL-encoded inside a form body.
        val body = ("image=" + URLEncoder.encode(bitmapToBase64(bitmap), "UTF-8"))
            .toRequestBody(mediaType)
        val request = Request.Builder()
            // The service address is a setting: the system property "picCheck.url", this default otherwise.
            .url(System.getProperty("picCheck.url", "https://aip.baidubce.com/rest/2.0/solution/v1/img_censor/v2/user_defined?access_token=YOUR_ACCESS_TOKEN"))
            .method("POST", body)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("Accept", "application/json")
            .build()
        // execute() blocks the calling thread even inside this suspend function, so the caller
        // must choose a background dispatcher.
        val response = HTTP_CLIENT.newCall(request).execute()

        val resp = response.body?.string()
        val gson = Gson()
        Log.e("qp", "response: $resp")
        // An empty or null body makes Gson return null, and an error object leaves data null.
        val picCheckResp: PicCheckResp? = gson.fromJson(resp ?: "", PicCheckResp::class.java)
        // Returns "SUCCESS" only for the compliant conclusion; otherwise returns the first item's
        // message.
        if (picCheckResp?.conclusion == "合规"){
            return "SUCCESS"
        }
        // No response, no data, a null first item or a null msg fall back to the generic text.
        return picCheckResp?.data?.firstOrNull()?.msg ?: "不合规"
    }

    private fun bitmapToBase64(bitmap: Bitmap): String {
        // 转换为字节数组
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 70 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream)
        // 转换为Base64字符串
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP)

    }

}
