package com.android.devicecontrol.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaCas
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import com.android.devicecontrol.BuildConfig
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.AndroidSystem
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.model.apps.Media
import com.android.devicecontrol.addons.domain.status.service.IUsbService
import com.android.devicecontrol.addons.domain.status.usecase.IJsonStatusUseCase
import com.android.devicecontrol.addons.utils.NetworkInterfaceName
import com.android.devicecontrol.addons.utils.getNetworkAddresses
import com.android.devicecontrol.addons.utils.getNetworkStatsJava
import com.android.devicecontrol.addons.utils.extensions.toGsonJsonObject
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.core.extensions.log
import com.android.devicecontrol.hardware.getCpuInfo
import com.android.devicecontrol.hardware.getCpuLoad
import com.android.devicecontrol.hardware.getCpuTemperature
import com.android.devicecontrol.repository.RepositoryRequests
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.newapiretrofit.models.CoresItem
import com.brimevia.services.newapiretrofit.models.Cpu
import com.brimevia.services.newapiretrofit.models.Drm
import com.brimevia.services.newapiretrofit.models.Hdcp
import com.brimevia.services.newapiretrofit.models.Internet
import com.brimevia.services.newapiretrofit.models.Mediacas
import com.brimevia.services.newapiretrofit.models.Mobile
import com.brimevia.services.newapiretrofit.models.MobileNetworkType
import com.brimevia.services.newapiretrofit.models.Network
import com.brimevia.services.newapiretrofit.models.Power
import com.brimevia.services.newapiretrofit.models.Rcu
import com.brimevia.services.newapiretrofit.models.Resources
import com.brimevia.services.newapiretrofit.models.Security
import com.brimevia.services.newapiretrofit.models.Sound
import com.brimevia.services.newapiretrofit.models.SoundDevice
import com.brimevia.services.newapiretrofit.models.SoundFormat
import com.brimevia.services.newapiretrofit.models.SoundType
import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.newapiretrofit.models.Vpn
import com.brimevia.services.utils.NetworkUtils
import com.brimevia.services.utils.PreferenceUtils
import com.brimevia.services.utils.SystemPropertiesProxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import org.json.JSONObject
import org.koin.java.KoinJavaComponent.get

private const val TAG = "StatusUtils"

/**
 * Sends the current device status to the server via the RepositoryRequests class.
 *
 * This method retrieves various device status information, such as CPU load, temperature,
 * network status, and other relevant details. It then sends this information to the server
 * using the `RepositoryRequests` class.
 *
 * The method is launched within a coroutine context running on the IO dispatcher.
 *
 * @param context The context used to access shared preferences and other Android system
 *                services.
 */

@OptIn(ExperimentalSerializationApi::class)
fun sendDeviceStatus(context: Context) {
    // Each call starts a new scope that nothing cancels, and the caller does not wait for the
    // upload or see its errors.
    CoroutineScope(Dispatchers.IO).launch {
        val repositoryRequests = get<RepositoryRequests>(RepositoryRequests::class.java)
        val status = getDeviceStatus(context)
        repositoryRequests.putStatus(status)
    }
}

@OptIn(ExperimentalSerializationApi::class)
suspend fun getDeviceStatus(context: Context): Status {
    val androidSystem = get<IAndroidSystem<*>>(IAndroidSystem::class.java)
    val useCase = get<IJsonStatusUseCase>(IJsonStatusUseCase::class.java)
    val repository = get<INotificationRepository>(INotificationRepository::class.java)
    // This is null when no media app has been stored, and it is passed to the use case as it
    // stands.
    val media = PreferenceUtils.getFromPreferences(context, "PREF_MEDIA_APP", Media::class.java)
    val json = useCase.execute(media).toGsonJsonObject()
    // Location is used only when it is a JSON object; otherwise location and isp are both null.
    val location  = json.get("location")?.takeIf { it.isJsonObject }?.asJsonObject
    // The "query" field of location (null with no address) is used as the public IP for the VPN
    // and internet sections.
    val isp  = location?.get("query")?.takeIf { it.isJsonPrimitive }?.asString
    // This casts to the concrete AndroidSystem and throws ClassCastException if the injected
    // implementation is another type.
    val currentVolume = (androidSystem.androidSystem as AndroidSystem).currentVolume
    val notifications = repository.localNotifications()
    val status = preLoadInfoStatus(context, currentVolume, isp, notifications)
    status.apps = json.getAsJsonObject("apps")
    status.identification = json.getAsJsonObject("identification")
    status.display = json.getAsJsonObject("display")
    status.location = location
    // This overwrites ethernet and wireless on the Network that preLoadInfoStatus just built, so
    // it must run after that call. It throws if the JSON has no "network" object.
    status.network.ethernet = json.getAsJsonObject("network").getAsJsonObject("ethernet")
    status.network.wireless = json.getAsJsonObject("network").getAsJsonObject("wireless")
    status.processes = json.getAsJsonObject("processes")
    // The non-null assertion throws if appendInfo returns null.
    return Utils.appendInfo(status)!!
}

/**
 * Preloads device status information concurrently and returns a Status object.
 *
 * This method leverages coroutines to asynchronously gather information about the device's power,
 * resources, sound, security, and network information. It then compiles this information into a
 * Status object which is populated with this data. This approach allows for faster information
 * retrieval by performing tasks in parallel.
 *
 * @param context The context of the application, used to access system services.
 * @return A [Status] object containing the preloaded device status information.
 */

private suspend fun preLoadInfoStatus(
    context: Context,
    currentVolume: Int,
    isp: String?,
    notifications: List<Notification>
): Status = coroutineScope {
    val device = get<Device>(Device::class.java)
    val status = Status().apply { this.notifications = notifications }

    // All five builders start before any await, so they run in parallel. Awaiting them in order
    // does not serialize them. If one throws, coroutineScope cancels the rest and rethrows, and no
    // Status is returned.
    val powerDeferred = async(Dispatchers.IO) { buildPower(context) }
    val resourcesDeferred = async(Dispatchers.IO) { buildResources(context) }
    val soundDeferred = async(Dispatchers.IO) { buildSound(context, currentVolume) }
    val securityDeferred = async(Dispatchers.IO) { buildSecurity() }
    val networkDeferred = async(Dispatchers.IO) { buildNetwork(context, device, isp) }

    status.power = powerDeferred.await()
    status.resources = resourcesDeferred.await()
    status.sound = soundDeferred.await()
    status.security = securityDeferred.await()
    status.network = networkDeferred.await()

    status
}

/**
 * Builds and returns a Power object containing information about the device's power status.
 * This includes system uptime, last boot time, and battery percentage.
 *
 * @param context The application context used to access system resources.
 * @return A Power object containing the device's power status.
 */
private fun buildPower(context: Context): Power {
    return Power().apply {
        // uptimeMillis excludes time spent in deep sleep. The conversion truncates, so 90,500 ms
        // becomes 90 s.
        upTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.uptimeMillis())
        // This reads from the application instance, not from the passed context.
        bootTime = PreferenceUtils.getLong(DeviceControl.getInstance(), "PREF_BOOT_TIME")
        batteryLevel = Utils.getBatteryPercentage(context)
    }.also {
        Log.d(TAG, "Power built: $it")
    }
}

/**
 * Builds a [Resources] object containing information about the device's storage, memory, CPU, remote controls, and USB devices.
 *
 * @param context The application context.
 * @return A [Resources] object populated with the device's hardware information.
 */
private suspend fun buildResources(context: Context): Resources {
    val usbService = get<IUsbService>(IUsbService::class.java)
    return Resources().apply {
        storage = com.brimevia.services.utils.Utils.getExternalStorage()
        memory = com.brimevia.services.utils.Utils.getMemoryInfo(context)
        cpu = buildCpu(context)
        remote = Rcu().apply {
            // It is 0 when no remote battery level has been stored.
            battery = Preferences.getIntPreference("PREF_REMOTE_BATTERY", 0)
        }
        usb = usbService.gsonArray
    }.also {
        Log.d(TAG, "Resources built: $it")
    }
}

/**
 * Builds Cpu object containing core information, load, temperature, and total core count.
 *
 * @param context Context used for accessing system resources.
 * @return A [Cpu] object populated with CPU information.
 */
private suspend fun buildCpu(context: Context): Cpu {
    return Cpu().apply {
        val (totalCores, coreList) = getCpuInfo()
        cores = coreList.map { core ->
            CoresItem().apply {
                currentFrequency = core.currentFrequency
                id = core.id
                minFrequency = core.minFrequency
                maxFrequency = core.maxFrequency
                status = core.status
            }
        }
        load = context.getCpuLoad()
        // A missing temperature is reported as 0.
        temperature = context.getCpuTemperature() ?: 0
        this.totalCores = totalCores
    }
}

/**
 * Builds a [Sound] object containing information about the device's volume, Dolby state, and audio devices.
 *
 * @param context The context of the application.
 * @return A [Sound] object populated with the device's audio information.
 */
private fun buildSound(context: Context, currentVolume: Int): Sound {
    return Sound().apply {
        volume = currentVolume
        // Any non-empty value of the property counts as Dolby on, whatever the value says.
        dolby = !SystemPropertiesProxy.get("dolby.ds.state").isNullOrEmpty()
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .map {
                SoundDevice(
                    format = SoundFormat.fromEncodings(it.encodings),
                    outputType = SoundType.fromType(it.type)
                )
            }.also { devices = it }
            .firstOrNull()?.let {
                format = it.format
                outputType = it.outputType
            }
    }.also {
        Log.d(TAG, "Sound built: $it")
    }
}


/**
 * Builds a [Security] object containing information about the device's HDCP status, DRM support, and MediaCAS support.
 *
 * For flavors containing "hadara" or "admh" running on Android 10 (API level 29), HDCP and DRM features are
 * reported as disabled. For other configurations, it checks the actual device capabilities for HDCP and DRM (PlayReady and Widevine).
 *
 * It also determines if MediaCAS is supported by the device and retrieves the supported CAS types if available.
 *
 * @return A [Security] object with details about HDCP, DRM, and MediaCAS capabilities.
 */
private fun buildSecurity(): Security {
    return Security().apply {
        val drm = Drm()
        // Only an API level of exactly 29 (Q) matches; other versions of these flavors go through
        // the real capability checks.
        if ((BuildConfig.FLAVOR.contains("hadara") || BuildConfig.FLAVOR.contains("admh")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            drm.apply {
                hasWidevine = false
                hasPlayready = false
            }.also {
                hdcp = Hdcp().apply {
                    isEnabled = false
                    version = ""
                }
            }
        } else {
            drm.apply {
                hasPlayready = com.brimevia.services.utils.Utils.isPlayReadySupported()
                // Widevine is reported when either security level L1 or L3 is supported.
                hasWidevine = com.brimevia.services.utils.Utils.isWidevineSupported("L1") || com.brimevia.services.utils.Utils.isWidevineSupported("L3")
            }
            hdcp = com.brimevia.services.utils.Utils.getHdcpInfo()
        }

        val mediaCas = Mediacas()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null plugin list leaves MediaCAS at its defaults. An empty array still marks it
            // supported, with an empty type string.
            MediaCas.enumeratePlugins()?.let {
                mediaCas.apply {
                    isSupported = true
                    type = it.joinToString(",") { casPluginDescriptor -> casPluginDescriptor.name }
                }
            }
        }
        this.drm = drm
        this.mediacas = mediaCas
    }
}

/**
 * Retrieves network information from the device.
 * This includes data about the mobile network,
 * VPN, and internet connection.
 *
 * @param context The application context.
 * @return A [Network] object containing the device's network information.
 */
private fun buildNetwork(context: Context, device: Device, isp: String?): Network {
    return Network().apply {
        // Mobile is assigned only when getMobileInfo returns a value, so otherwise it keeps its
        // default.
        getMobileInfo(context, device)?.also { mobile = it }
        vpn = getVpnData(DeviceControl.getInstance(), isp)
        internet = getInternetData(context, isp)
    }.also {
        Log.d(TAG, "Network built: $it")
    }
}

/**
 * Retrieves mobile network information from the device.
 *
 * @param context The application context.
 * @return A [Mobile] object containing the device's mobile network information,
 * or null if the SIM state is neither absent nor ready.
 */
private fun getMobileInfo(context: Context, device: Device): Mobile? {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val simState = telephonyManager.simState

    // Only an absent or ready SIM yields a Mobile. Every other state returns null, and
    // buildNetwork then leaves mobile unset.
    when (simState) {
        TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_READY -> {
            val mobileInfo = Mobile().apply {
                // This is the numeric TelephonyManager constant written as text, e.g. "5" for
                // SIM_STATE_READY.
                this.simState = simState.toString()
                this.operator = telephonyManager.simOperatorName
                this.isRoaming = telephonyManager.isNetworkRoaming.toString()
                MobileNetworkType.fromTelephonyManager(telephonyManager).also {
                    this.network = it
                    this.networkType = it
                }
                // These stay empty unless an active subscription is listed below.
                this.mcc = ""
                this.mnc = ""
            }
            val subscriptionManager =
                context.getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE
                ) as SubscriptionManager

            val simMCC_MNC: List<SubscriptionInfo>? = subscriptionManager.activeSubscriptionInfoList
            if (simMCC_MNC != null) {
                // Only the first active subscription is reported
                for (subscriptionInfo in simMCC_MNC) {
                    Log.i(
                        TAG,
                        "mcc = ${subscriptionInfo.mcc} mnc = ${subscriptionInfo.mnc}"
                    )
                    mobileInfo.mcc = subscriptionInfo.mcc.toString() + ""
                    mobileInfo.mnc = subscriptionInfo.mnc.toString() + ""
                    break
                }
            }
            val ipAddress = getNetworkAddresses(NetworkInterfaceName.Mobile).ipAddressOrNull
            // Mobile counts as available only when the mobile interface has an IP address.
            mobileInfo.isAvailable = ipAddress != null
            mobileInfo.status = NetworkUtils.getMobileNetworkType(context)
            mobileInfo.macAddress = device.macAddress(NetworkInterfaceName.Mobile.value)
            getNetworkStatsJava(NetworkInterfaceName.Mobile).also {
                // Transmit errors are stored as text rather than a number.
                mobileInfo.rxBytes = it.receiveBytes
                mobileInfo.txBytes = it.transmitBytes
                mobileInfo.rxPackageErrors = it.receiveErrs.toInt()
                mobileInfo.txPackageErrors = it.transmitErrs.toString()
            }
            // This fallback text goes in the same field as a real address.
            mobileInfo.ipAddress = ipAddress ?: "Not available"
            return mobileInfo
        }
    }
    return null
}


/**
 * Retrieves VPN information.
 *
 * @param context The application context.
 * @return A [Vpn] object containing the device's VPN information.
 */
private fun getVpnData(context: Context, isp: String?): Vpn {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Null when no VPN network info is returned; every Vpn field then keeps its default.
    val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)

    return Vpn().apply {
        if (networkInfo?.isConnectedOrConnecting == true) {
            isAvailable = true
            type = networkInfo.type
            status = 1
            // The VPN addresses field holds the public IP taken from location, not the tunnel
            // address.
            addresses = isp
        }
    }
}

/**
 * Retrieves internet connectivity information.
 *
 * @param context The application context.
 * @return An [Internet] object containing the device's internet connectivity information.
 */
private fun getInternetData(context: Context, isp: String?): Internet {
    return Internet().also {
        it.publicIp = isp
        it.isConnected = Utils.isNetworkAvailableAndConnected()
        loadSpeedTestData(it, context)
    }.also {
        Log.d(TAG, "Internet built: $it")
    }
}

fun loadSpeedTestData(internet: Internet, context: Context?) {
    val data = PreferenceUtils.getFromPreferences(
        context,
        "PREF_SPEED_TEST_DATA1",
        String::class.java,
    )

    try {
        if (data != null) {
            TAG.log("Speed test data: $data")
            val json = JSONObject(data)
            // A decimal comma becomes a point, so "12,7" parses as 12.7 and is later truncated to
            // 12.
            val downloadSpeed = json.optString("download").replace(',', '.')
            val uploadSpeed = json.optString("upload").replace(',', '.')

            val downloadBandwidth = downloadSpeed.toDouble()
            val uploadBandwidth = uploadSpeed.toDouble()

            internet.downloadBandwidth = downloadBandwidth.toInt()
            internet.uploadBandwidth = uploadBandwidth.toInt()
        } else {
            // -1 marks that no speed test result has been stored.
            internet.downloadBandwidth = -1
            internet.uploadBandwidth = -1
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
