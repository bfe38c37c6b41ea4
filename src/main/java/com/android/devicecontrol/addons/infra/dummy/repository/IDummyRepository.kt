package com.android.devicecontrol.addons.infra.dummy.repository

import java.io.InputStream

/**
 * Plain HTTP transfers to addresses the back end hands out (download links, presigned upload
 * targets), outside the back end's own API and its session.
 */
interface IDummyRepository {
    /** The body of a GET on url, or null when the server does not answer with success. */
    suspend fun downloadFile(url: String): InputStream?

    /**
     * Posts a multipart form to preSignedUrl: the parameters as fields, then fileToUpload as the
     * part paramName named fileName. True when the server accepted it.
     */
    suspend fun postFormDataFile(
        fileToUpload: ByteArray,
        paramName: String,
        fileName: String,
        parameters: MutableMap<String, String>,
        preSignedUrl: String,
    ): Boolean
}
