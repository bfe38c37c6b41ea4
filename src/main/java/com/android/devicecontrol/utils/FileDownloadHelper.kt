/*
 * Downloads a file through the injected repository's stream and writes it to
 * destinationPath/fileName on the IO dispatcher. It copies in 8 KiB chunks and returns the File.
 * One shared instance is created under a lock.
 */
package com.android.devicecontrol.utils

import com.android.devicecontrol.addons.infra.dummy.repository.IDummyRepository
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class FileDownloadHelper private constructor() : KoinComponent {

    companion object {
        @Volatile
        private var INSTANCE: FileDownloadHelper? = null

        /**
         * Double-checked locking: the volatile field is re-read inside synchronized, so concurrent
         * first calls create one instance.
         */
        fun getInstance(): FileDownloadHelper = INSTANCE ?: synchronized(this) {
            INSTANCE ?: FileDownloadHelper().also { INSTANCE = it }
        }
    }

    /**
     * Koin resolves the repository on first use, not when the helper is built.
     */
    private val repository: IDummyRepository by inject()
    suspend fun downloadFileSuspend(url: String, destinationPath: String, fileName: String): File {
        return withContext(Dispatchers.IO) {
            val file = File(destinationPath, fileName)
            var input: InputStream? = null
            var output: FileOutputStream? = null
            try {
                // A null stream throws NullPointerException before the output file is opened.
                input = repository.downloadFile(url)!!
                // Creates the file or truncates an existing one at that path.
                output = FileOutputStream(file)
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                }
                output.flush()
                file
            } finally {
                input?.close()
                output?.close()
            }
        }
    }
}
