package com.android.devicecontrol.addons.infra.dummy.repository

import com.android.devicecontrol.addons.utils.extensions.logE
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The transfers go through a client of their own: no session header reaches a third party.
 */
class DummyRepository(
    private val client: OkHttpClient = OkHttpClient(),
) : IDummyRepository {

    override suspend fun downloadFile(url: String): InputStream? = withContext(Dispatchers.IO) {
        val response = client.newCall(Request.Builder().url(url).get().build()).execute()
        if (response.isSuccessful) {
            // The caller reads and closes the stream, which releases the response.
            response.body?.byteStream()
        } else {
            TAG.logE("downloadFile $url: HTTP ${response.code}")
            response.close()
            null
        }
    }

    override suspend fun postFormDataFile(
        fileToUpload: ByteArray,
        paramName: String,
        fileName: String,
        parameters: MutableMap<String, String>,
        preSignedUrl: String,
    ): Boolean = withContext(Dispatchers.IO) {
        // Presigned POST targets read the fields before the file, so the file part goes last.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            parameters.forEach { (name, value) -> addFormDataPart(name, value) }
            addFormDataPart(
                paramName,
                fileName,
                fileToUpload.toRequestBody(parameters[CONTENT_TYPE]?.toMediaTypeOrNull()),
            )
        }.build()
        try {
            client.newCall(Request.Builder().url(preSignedUrl).post(body).build()).execute().use { response ->
                if (!response.isSuccessful) TAG.logE("postFormDataFile $preSignedUrl: HTTP ${response.code}")
                response.isSuccessful
            }
        } catch (exception: IOException) {
            TAG.logE("postFormDataFile $preSignedUrl", exception)
            false
        }
    }

    private companion object {
        const val TAG = "DummyRepository"
        const val CONTENT_TYPE = "Content-Type"
    }
}
