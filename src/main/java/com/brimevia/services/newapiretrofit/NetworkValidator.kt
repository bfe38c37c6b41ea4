package com.brimevia.services.newapiretrofit

import android.content.Context
import android.net.ConnectivityManager
import com.android.devicecontrol.R
import com.brimevia.services.data.api.BoxApi
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.ResponseBody
import org.koin.java.KoinJavaComponent
import retrofit2.HttpException
import retrofit2.Response

/**
 * Tells apart three states: no network, a network without internet, and internet without the back
 * end. Internet is probed with a GET of R.string.agnostic_url (any HTTP answer counts), the back end
 * with BoxApi.ping.
 */
class NetworkValidator private constructor(private val context: Context) {

    private val boxApi: BoxApi
        get() = KoinJavaComponent.get(BoxApi::class.java)

    @Suppress("DEPRECATION")
    private fun isNetworkConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Blocking; call it off the main thread.
     */
    fun isInternetConnectedSync(): Boolean {
        if (!isNetworkConnected()) return false
        return try {
            val connection = URL(context.getString(R.string.agnostic_url)).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            try {
                connection.responseCode > 0
            } finally {
                connection.disconnect()
            }
        } catch (exception: IOException) {
            false
        }
    }

    /**
     * Blocking; call it off the main thread.
     */
    fun isServerReachableSync(context: Context): Boolean = try {
        boxApi.ping().execute().isSuccessful
    } catch (exception: Exception) {
        false
    }

    /**
     * Checks on an IO thread and reports on scheduler: onSuccess with the back end's ping answer,
     * or onError with "No network connection.", "No internet connection." or the back end's error.
     */
    fun isInternetConnectedAndValid(
        context: Context,
        scheduler: Scheduler,
        observer: SingleObserver<Response<ResponseBody>>
    ) {
        Single.fromCallable {
            if (!isNetworkConnected()) throw IOException(NO_NETWORK)
            if (!isInternetConnectedSync()) throw IOException(NO_INTERNET)
            val response = boxApi.ping().execute()
            if (!response.isSuccessful) throw HttpException(response)
            response
        }
            .subscribeOn(Schedulers.io())
            .observeOn(scheduler)
            .subscribe(observer)
    }

    companion object {
        private const val NO_NETWORK = "No network connection."
        private const val NO_INTERNET = "No internet connection."
        private const val TIMEOUT_MILLIS = 5_000

        @Volatile
        private var instance: NetworkValidator? = null

        @JvmStatic
        fun getInstance(context: Context): NetworkValidator =
            instance ?: synchronized(this) {
                instance ?: NetworkValidator(context.applicationContext ?: context).also { instance = it }
            }
    }
}
