/*
 * Assembles a device Status snapshot by combining a JSON status from jsonStatusUseCase with power,
 * resources, sound, security and network sections built here. execute holds a mutex for the whole
 * build and calls buildStatus. buildStatus starts the section builders in parallel on
 * Dispatchers.Default. It waits for the JSON status first, because its location "query" value
 * feeds the network, VPN and internet sections, then merges all results into one Status. Calls
 * marked as coming from an action also get Bluetooth and speed-test data restored from
 * preferences, and every finished status is cached in lastStatus.
 */
package com.android.devicecontrol.domain.usecase

import android.content.Context
import android.media.AudioManager
import android.media.MediaCas
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.AndroidSystem
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.model.apps.Media
import com.android.devicecontrol.addons.domain.status.service.IUsbService
import com.android.devicecontrol.addons.domain.status.usecase.IJsonStatusUseCase
import com.android.devicecontrol.addons.utils.NetworkInterfaceName
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.toGsonJsonObject
import com.android.devicecontrol.addons.utils.getNetworkAddresses
import com.android.devicecontrol.addons.utils.getNetworkStatsJava
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.hardware.getCpuInfo
import com.android.devicecontrol.hardware.getCpuLoad
import com.android.devicecontrol.hardware.getCpuTemperature
import com.android.devicecontrol.utils.Preferences
import com.android.devicecontrol.utils.Utils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.brimevia.services.newapiretrofit.models.Bluetooth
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
import com.brimevia.services.utils.Utils as ServicesUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.java.KoinJavaComponent

class StatusUseCase(
    private val jsonStatusUseCase: IJsonStatusUseCase,
    private val androidSystem: IAndroidSystem<AndroidSystem>,
    private val notificationRepository: INotificationRepository,
) : IStatusUseCase {
    /**
     * Set only at the end of a build that completes; until then it is null and execute falls back
     * to a new Status().
     */
    private var lastStatus: Status? = null
    /**
     * Set to true while buildStatus runs; execute returns the cached status when it finds this
     * flag set.
     */
    private var isExecuting: Boolean = false
    private val executionMutex = Mutex()

    // While a build is running, further calls get the last known status instead of a new one
    override suspend fun execute(context: Context, isFromAction: Boolean): Status = coroutineScope {
        // The lock is held for the entire build, so concurrent callers suspend here until the
        // running build ends, and isExecuting is only read and written under the lock.
        executionMutex.withLock {
            if (isExecuting) {
                "IStatusUseCase".logI("Status execution already in progress, skipping invocation")
                return@withLock lastStatus ?: Status()
            }
            isExecuting = true
            try {
                buildStatus(context, isFromAction)
            } finally {
                // Reset in finally so that a builder that throws does not leave the flag set,
                // which would make every later call return the cached status.
                isExecuting = false
            }
        }
    }

    private suspend fun buildStatus(context: Context, isFromAction: Boolean): Status = coroutineScope {
        "IStatusUseCase".logI("Building device status...")

        // The Device from Koin is used only by the mobile section, to read the mobile interface's
        // MAC address.
        val device = KoinJavaComponent.get<Device>(Device::class.java)
        val mediaApp = PreferenceUtils.getFromPreferences(context, "PREF_MEDIA_APP", Media::class.java)
        val volume = androidSystem.androidSystem.currentVolume
        val notifications = notificationRepository.localNotifications()

        // These five builders start at once; because they run inside coroutineScope, an exception
        // in any of them cancels the others and is rethrown from buildStatus.
        val jsonStatusDeferred = async(Dispatchers.Default) { jsonStatusUseCase.execute(mediaApp).toGsonJsonObject() }
        val powerDeferred = async(Dispatchers.Default) { buildPower(context) }
        val resourcesDeferred = async(Dispatchers.Default) { buildResources(context) }
        val soundDeferred = async(Dispatchers.Default) { buildSound(context, volume) }
        val securityDeferred = async(Dispatchers.Default) { buildSecurity() }

        // Awaited before the other results because the network builder cannot start until the
        // public address is read from the location object.
        val jsonStatus = jsonStatusDeferred.await()

        // Null when "location" is missing or is not a JSON object, which also makes isp null
        // below.
        val location = jsonStatus.get("location")?.takeIf { it.isJsonObject }
            ?.asJsonObject

        // The location's "query" value is passed on as the VPN addresses and the internet public
        // IP; a box with no address has a null query, and so a null ISP.
        val isp = location?.get("query")?.takeIf { it.isJsonPrimitive }?.asString
        val networkDeferred = async(Dispatchers.Default) { buildNetwork(context, device, isp) }

        val network = networkDeferred.await()
        val power = powerDeferred.await()
        val resources = resourcesDeferred.await()
        val sound = soundDeferred.await()
        val security = securityDeferred.await()

        val status = Status().apply {
            this.notifications = notifications
            this.power = power
            this.resources = resources
            this.sound = sound
            this.security = security
            // network must be assigned before the two lines below, so that ethernet and wireless
            // are written into the freshly built Network.
            this.network = network
            this.apps = jsonStatus.getAsJsonObject("apps")
            this.identification = jsonStatus.getAsJsonObject("identification")
            this.display = jsonStatus.getAsJsonObject("display")
            this.location = location
            // Requires the JSON status to contain a "network" object; if it is absent,
            // getAsJsonObject returns null, the chained call throws and the whole build fails.
            this.network.ethernet = jsonStatus.getAsJsonObject("network").getAsJsonObject("ethernet")
            this.network.wireless = jsonStatus.getAsJsonObject("network").getAsJsonObject("wireless")
            this.processes = jsonStatus.getAsJsonObject("processes")
        }
        // Bluetooth and speed-test data are not measured here; for action calls they come from
        // values stored earlier in preferences, otherwise they keep the Status defaults.
        if (isFromAction){
            "IStatusUseCase".logI("Getting speedtest and bluetooth from preferences....")
            status.bluetooth = PreferenceUtils.getFromPreferences(context, "PREF_BLUETOOTH", Bluetooth::class.java)
            loadSpeedTestData(status.network.internet, context)
        }
        Utils.appendInfo(status)
        // Cached only after appendInfo has run, so execute's fallback returns the same object that
        // this call returned.
        lastStatus = status

        "GetStatusInfoWork".logI("Returning status...")

        status
    }

    /**
     * Speed-test results are read from a JSON string in preferences. When nothing is stored, both
     * bandwidths become -1. A parse error is caught and printed, so fields written before the
     * failure stay set and the remaining ones keep their previous values.
     */
    override fun loadSpeedTestData(internet: Internet, context: Context) {
        val data = PreferenceUtils.getFromPreferences(context, "PREF_SPEED_TEST_DATA1", String::class.java)
        try {
            if (data != null) {
                "IStatusUseCase".logD("Speed test data: $data")
                val speedTest = Gson().fromJson(data, JsonObject::class.java)
                // A stored "download" of "48,7" becomes 48 through getAsInt.
                internet.downloadBandwidth = speedTest.getAsInt("download")
                internet.uploadBandwidth = speedTest.getAsInt("upload")
                internet.speedTest = speedTest
            } else {
                internet.downloadBandwidth = -1
                internet.uploadBandwidth = -1
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun buildPower(context: Context): Power {
        return Power().apply {
            // Truncating conversion, e.g. 90500 ms gives 90 s; SystemClock.uptimeMillis does not
            // count time spent in deep sleep.
            upTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.uptimeMillis())
            // Read through the DeviceControl instance rather than the context argument.
            bootTime = PreferenceUtils.getLong(DeviceControl.getInstance(), "PREF_BOOT_TIME")
            batteryLevel = Utils.getBatteryPercentage(context)
        }.also { "IStatusUseCase".logD("Power built: $it") }
    }

    private suspend fun buildResources(context: Context): Resources {
        val usbService = KoinJavaComponent.get<IUsbService>(IUsbService::class.java)
        return Resources().apply {
            storage = ServicesUtils.getExternalStorage()
            memory = ServicesUtils.getMemoryInfo(context)
            cpu = buildCpu(context)
            remote = Rcu().apply {
                // Falls back to 0 when no remote battery value has been stored.
                battery = Preferences.getIntPreference("PREF_REMOTE_BATTERY", 0)
            }
            usb = usbService.gsonArray
        }.also { "IStatusUseCase".logD("Resources built: $it") }

    }

    private suspend fun buildCpu(context: Context): Cpu {
        return Cpu().apply {
            // The first component of getCpuInfo is the thread count, and it is stored as
            // totalCores.
            val (totalThreads, cpuCores) = getCpuInfo()
            totalCores = totalThreads
            cores = cpuCores.map { core ->
                CoresItem().apply {
                    currentFrequency = core.currentFrequency
                    id = core.id
                    minFrequency = core.minFrequency
                    maxFrequency = core.maxFrequency
                    status = core.status
                }
            }
            load = context.getCpuLoad()
            // An unreadable temperature (null) is reported as 0.
            temperature = context.getCpuTemperature() ?: 0
        }

    }

    private fun buildSound(context: Context, volume : Int): Sound {
        return Sound().apply {
            this.volume = volume
            val dolbyState = SystemPropertiesProxy.get("dolby.ds.state")
            // Dolby counts as on whenever the property has any non-empty value; the value itself
            // is not examined.
            dolby = !dolbyState.isNullOrEmpty()

            val devices =
                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            val soundDevices =
                devices.map { SoundDevice(SoundFormat.fromEncodings(it.encodings), SoundType.fromType(it.type)) }
            this.devices = soundDevices

            // The summary format and outputType are taken from the first output device only; with
            // no outputs they keep the Sound defaults.
            soundDevices.firstOrNull()?.let { device ->
                format = device.format
                outputType = device.outputType
            }
        }.also { "IStatusUseCase".logD("Sound built: $it") }

    }

    private fun buildSecurity(): Security {
        // The label lets the Drm block below set hdcp on the enclosing Security instead of on Drm.
        return Security().apply security@{
            drm = Drm().apply {
                // please do not change
                if (("admDemoIntegrations".contains("hadara") || "admDemoIntegrations".contains("admh")) && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    hasPlayready = false
                    hasWidevine = false
                    this@security.hdcp = Hdcp().apply {
                        isEnabled = false
                        version = ""
                    }
                } else {
                    hasPlayready = ServicesUtils.isPlayReadySupported()
                    // Widevine is reported as present when either the L1 or the L3 level reports
                    // support.
                    hasWidevine =
                        ServicesUtils.isWidevineSupported("L1") || ServicesUtils.isWidevineSupported("L3")
                    this@security.hdcp = ServicesUtils.getHdcpInfo()
                }

            }
            mediacas = Mediacas().apply {
                // MediaCas exists from API 26; on older devices, or when no plugin array is
                // returned, isSupported and type keep the Mediacas defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val plugins: Array<MediaCas.PluginDescriptor>? = MediaCas.enumeratePlugins()
                    if (plugins != null) {
                        isSupported = true
                        // Two plugins named "a" and "b" give type "a,b".
                        type = plugins.joinToString(",") { it.name }
                    }
                }
            }
        }
    }

    private fun buildNetwork(context: Context, device: Device, isp: String?): Network {
        return Network().apply {
            // mobile is replaced only when getMobileInfo returns a value, otherwise the Network
            // default stays.
            context.getMobileInfo(device)?.also { mobile = it }
            // getVpnData runs with the DeviceControl instance as its Context, not with the context
            // passed in.
            vpn = DeviceControl.getInstance().getVpnData(isp)
            internet = isp.getInternetData()
        }.also { "IStatusUseCase".logD("Network built: $it") }
    }

    private fun Context.getMobileInfo(device: Device): Mobile? {
        val tm = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = tm.simState
        // A Mobile is built only when the SIM is absent or ready; any other SIM state, such as
        // PIN-locked or unknown, yields null.
        return if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_READY) {
            Mobile().apply {
                this.simState = simState.toString()
                operator = tm.simOperatorName
                isRoaming = tm.isNetworkRoaming.toString()
                network = MobileNetworkType.fromTelephonyManager(tm)
                networkType = network

                // get mcc and mnc
                mcc = ""
                mnc = ""
                val sm = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                // Only the first active subscription is used; mcc and mnc stay empty strings when
                // there is none or the list is null.
                sm.activeSubscriptionInfoList?.firstOrNull()?.let { info ->
                    "IStatusUseCase".logD("mcc = ${info.mcc} mnc = ${info.mnc}")
                    mcc = info.mcc.toString()
                    mnc = info.mnc.toString()
                }

                val ip = getNetworkAddresses(NetworkInterfaceName.Mobile).ipAddressOrNull
                // Availability depends on whether the mobile interface has an IP address, not on
                // the SIM state.
                isAvailable = ip != null
                status = NetworkUtils.getMobileNetworkType(this@getMobileInfo)
                macAddress = device.macAddress(NetworkInterfaceName.Mobile.value)
                val stats = getNetworkStatsJava(NetworkInterfaceName.Mobile)
                rxBytes = stats.receiveBytes
                txBytes = stats.transmitBytes
                rxPackageErrors = stats.receiveErrs.toInt()
                txPackageErrors = stats.transmitErrs.toString()
                // Without an IP address the field holds a text placeholder rather than null.
                ipAddress = ip ?: "Not available"
            }
        } else null
    }

    private fun Context.getVpnData(isp: String?): Vpn {
        return Vpn().apply {
            val cm = this@getVpnData.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN)
            // The VPN fields are filled only while a VPN is connected or connecting; addresses
            // then holds the same isp string that becomes the public IP.
            if (networkInfo?.isConnectedOrConnecting == true) {
                isAvailable = true
                type = networkInfo.type
                status = 1
                addresses = isp
            }
        }
    }

    private fun String?.getInternetData(): Internet {
        return Internet().apply {
            // The receiver can be null, in which case publicIp is null as well.
            publicIp = this@getInternetData
            isConnected = Utils.isNetworkAvailableAndConnected()
        }.also { "IStatusUseCase".logD("Internet built: $it") }
    }

    private fun JsonObject.getAsInt(name: String): Int {
        // A missing key counts as "0.0". A comma decimal separator is converted before parsing and
        // the fraction is dropped, so "12,9" gives 12.9 and then 12. A non-numeric string throws
        // NumberFormatException.
        val value = get(name)?.asString ?: "0.0"
        return value.replace(',', '.').toDouble().toInt()
    }
}
