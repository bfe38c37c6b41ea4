/*
 * Collects network facts on Android: interface broadcast, IPv4 and MAC addresses from
 * NetworkInterface, formatted Wi-Fi SSIDs, connection state and DNS servers from
 * ConnectivityManager, per-interface byte and error counters, and Wi-Fi scan results. Counters are
 * parsed from the text returned by procNetDev into a map keyed by interface name, then by prefixed
 * column name; on Android S and later an empty parse falls back to TrafficStats. Interface
 * selection, where a name is given, is a substring match on the display name. The Wi-Fi scan
 * suspends until a results broadcast or a timeout arrives, and the two share an AtomicBoolean so
 * only one of them resumes.
 */
package com.android.devicecontrol.addons.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build

import androidx.annotation.RequiresApi

import com.android.devicecontrol.addons.utils.extensions.connectivityManager
import com.android.devicecontrol.addons.utils.extensions.wifiManager

import java.net.Inet4Address
import java.net.InetAddress
import java.net.InterfaceAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import okhttp3.internal.toLongOrDefault

const val NETWORK_STATS_PREFIX_RECEIVE = "receive_"
const val NETWORK_STATS_PREFIX_TRANSMIT = "transmit_"
/**
 * Keys built as prefix plus column name, so receive_bytes here matches the keys
 * networkStatsFromProcNetDev builds from its header and getNetworkStats can look them up.
 */
const val NETWORK_STATS_R_BYTES = NETWORK_STATS_PREFIX_RECEIVE + "bytes"
const val NETWORK_STATS_R_ERRS = NETWORK_STATS_PREFIX_RECEIVE + "errs"
const val NETWORK_STATS_T_BYTES = NETWORK_STATS_PREFIX_TRANSMIT + "bytes"
const val NETWORK_STATS_T_ERRS = NETWORK_STATS_PREFIX_TRANSMIT + "errs"
/**
 * Milliseconds, passed to delay in wifiStartScan.
 */
const val WIFI_SCAN_TIMEOUT = 10_000L

// Network address utils
@Throws(SocketException::class)
fun NetworkInterface.getNetworkInterfaceBroadcastAddresses() =
    if (!isLoopback) interfaceAddresses.mapNotNull { it.broadcast?.hostAddress } else listOf()

/**
 * Each byte becomes two uppercase hex digits joined by colons, e.g. bytes 0x0A, 0x1B give "0A:1B";
 * a null address gives null, and an empty array joins to "" and is turned into null.
 */
@Throws(SocketException::class)
fun NetworkInterface.getNetworkInterfaceMacAddress() =
    this.hardwareAddress?.joinToString(":") { String.format("%02X", it) }?.takeIf { it.isNotEmpty() }

/**
 * Keeps only non-loopback IPv4 addresses with non-empty text, so IPv6 addresses are dropped; a
 * loopback interface yields an empty list.
 */
@Throws(SocketException::class)
fun NetworkInterface.getNetworkInterfaceIpAddresses() =
    if (!isLoopback) inetAddresses.iterator().asSequence().mapNotNull { inetAddr ->
        val host = inetAddr.hostAddress ?: ""
        if (!inetAddr.isLoopbackAddress && inetAddr is Inet4Address && host.isNotEmpty())
            host else null
    }.toList() else listOf()

// Wifi utils
fun WifiInfo.getSsidFormatted() = ssid?.getSsidFormatted()

/**
 * Strips every double quote, e.g. "\"Home\"" becomes "Home"; the "<unknown ssid>" placeholder and
 * an empty result both become null.
 */
fun String?.getSsidFormatted() = this?.replace("\"", "")
    ?.takeIf { it != "<unknown ssid>" }?.takeIf { it.isNotEmpty() }

/**
 * Entries whose SSID formats to null are skipped; a null list from the manager gives an empty
 * list.
 */
fun Context.getWifiConfiguredNetworks(): List<String> =
    wifiManager.configuredNetworks?.mapNotNull { it.SSID?.getSsidFormatted() } ?: listOf<String>()

fun Context.getWifiConnectionInfo(): WifiInfo? = wifiManager.connectionInfo
fun Context.setWifiIsEnable(value: Boolean) { wifiManager.isWifiEnabled = value }
fun Context.getWifiIsEnable() = wifiManager.isWifiEnabled

/**
 * With a null name every interface contributes; otherwise only interfaces whose display name
 * contains the name's value, so a value of "wlan" would select both "wlan0" and "wlan1".
 */
fun getNetworkAddresses(networkInterfaceName: NetworkInterfaceName): NetworkAddresses {
    val broadcasts = mutableListOf<String>()
    val ips = mutableListOf<String>()
    val macs = mutableListOf<String>()
    for (netInter in NetworkInterface.getNetworkInterfaces()) {
        if (networkInterfaceName == null) {
            broadcasts.addAll(netInter.getNetworkInterfaceBroadcastAddresses())
            netInter.getNetworkInterfaceMacAddress()?.let { macs.add(it) }
        } else if (netInter.displayName.contains(networkInterfaceName.value)) {
            broadcasts.addAll(netInter.getNetworkInterfaceBroadcastAddresses())
            netInter.getNetworkInterfaceMacAddress()?.let { macs.add(it) }
        } else continue
        // Reached only for selected interfaces, since the else branch continues past the others.
        ips.addAll(netInter.getNetworkInterfaceIpAddresses())
    }
    return NetworkAddresses(broadcasts, ips, macs)
}

/**
 * Returns null when there is no active network or when its type differs from the requested name's
 * type; otherwise the active network's DNS servers with loopback addresses removed.
 */
fun Context.getEthernetDnsServers(networkInterfaceName: NetworkInterfaceName? = null): List<String>? {
    val activeNetwork = connectivityManager.activeNetworkInfo ?: return null
    if (networkInterfaceName != null && activeNetwork.type != networkInterfaceName.type) return null
    val dnsServers = connectivityManager.getLinkProperties(
        connectivityManager.activeNetwork
    )?.dnsServers
    return dnsServers?.mapNotNull { dnsServer ->
        if (dnsServer.isLoopbackAddress) null else dnsServer.hostAddress
    }
}

/**
 * An interface absent from the map yields all-zero stats, and a missing counter within a present
 * interface defaults to 0.
 */
suspend fun getNetworkStats(networkInterfaceName: NetworkInterfaceName): NetworkStats {
    val adapterStats = networkStatsFromProcNetDev()
        .let { it.ifEmpty {
            // The fallback runs only when the parse yields no interfaces at all; below Android S
            // an empty map is used, so every result is zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                networkStatsFromTrafficStats() else mapOf()
        } }[networkInterfaceName.value]
    return if (adapterStats != null) NetworkStats(
        adapterStats[NETWORK_STATS_R_BYTES] ?: 0L,
        adapterStats[NETWORK_STATS_R_ERRS] ?: 0L,
        adapterStats[NETWORK_STATS_T_BYTES] ?: 0L,
        adapterStats[NETWORK_STATS_T_ERRS] ?: 0L
    ) else NetworkStats(0L, 0L, 0L, 0L)
}

/**
 * Blocks the calling thread until the suspend call completes, for callers outside a coroutine.
 */
fun getNetworkStatsJava(networkInterfaceName: NetworkInterfaceName) = runBlocking {
    getNetworkStats(networkInterfaceName)
}

fun Context.isNetworkConnected(
    networkInterfaceName: NetworkInterfaceName? = null,
    includeConnecting: Boolean = true
): Boolean? {
    // Null means no active network; false means the active network is of another type than
    // requested.
    val activeNetwork = connectivityManager.activeNetworkInfo ?: return null
    if (networkInterfaceName != null && activeNetwork.type != networkInterfaceName.type) return false
    return if (includeConnecting) activeNetwork.isConnectedOrConnecting else activeNetwork.isConnected
}

// Line 1 of the table holds the column names, following lines one interface each;
// columns from the second "bytes" header on are stored with the transmit prefix.
suspend fun networkStatsFromProcNetDev(): Map<String, Map<String, Long>> {
    val networkStats = mutableMapOf<String, MutableMap<String, Long>>()
    procNetDev()?.let { netDevUnfiltered ->
        val netDev = netDevUnfiltered.split("\n")
        // Row index 1 holds the column names; each row is split on any character that is not a
        // letter, digit or underscore, which also strips the colon after the interface name.
        val keys = netDev[1].split("[^a-zA-Z0-9_]".toRegex())
            .filter { it.isNotEmpty() }
        for (i in netDev.indices) {
            // Rows 0 and 1 are headers, so parsing starts at the third line.
            if (i <= 1) continue
            // Reset per row so every interface starts with receive columns.
            var prefix = NETWORK_STATS_PREFIX_RECEIVE
            val stats = netDev[i].split("[^a-zA-Z0-9_]".toRegex())
                .filter { it.isNotEmpty() }
            if (stats.isNotEmpty()) {
                val tempStats = mutableMapOf<String, Long>()
                repeat(keys.size) { j ->
                    if (j == 0) return@repeat
                    // With keys such as [face, bytes, packets, errs, ..., bytes, packets, ...],
                    // the first "bytes" at index 1 stays receive_bytes, while the second switches
                    // the prefix so it and all later columns become transmit_bytes,
                    // transmit_packets and so on.
                    if (j > 2 && keys[j] == "bytes") prefix = NETWORK_STATS_PREFIX_TRANSMIT
                    // Values that do not parse as Long are stored as 0.
                    tempStats[prefix + keys[j]] = stats[j].toLongOrDefault(0L)
                }
                networkStats[stats[0]] = tempStats
            }
        }
    }
    return networkStats
}

/**
 * Covers only the Ethernet and Wifi names; error counters are fixed at 0 since only byte totals
 * are read.
 */
@RequiresApi(Build.VERSION_CODES.S)
fun networkStatsFromTrafficStats(): Map<String, Map<String, Long>> = mapOf(
    NetworkInterfaceName.Ethernet.value to mapOf(
        NETWORK_STATS_R_BYTES to TrafficStats.getRxBytes(
            NetworkInterfaceName.Ethernet.value
        ),
        NETWORK_STATS_R_ERRS to 0L,
        NETWORK_STATS_T_BYTES to TrafficStats.getTxBytes(
            NetworkInterfaceName.Ethernet.value
        ),
        NETWORK_STATS_T_ERRS to 0L
    ),
    NetworkInterfaceName.Wifi.value to mapOf(
        NETWORK_STATS_R_BYTES to TrafficStats.getRxBytes(
            NetworkInterfaceName.Wifi.value
        ),
        NETWORK_STATS_R_ERRS to 0L,
        NETWORK_STATS_T_BYTES to TrafficStats.getTxBytes(
            NetworkInterfaceName.Wifi.value
        ),
        NETWORK_STATS_T_ERRS to 0L
    )
)

/**
 * A null name runs the block on every interface; otherwise only on those whose display name
 * contains the name's value.
 */
@Throws(SocketException::class)
fun onNetworkInterfaces(
    networkInterfaceName: NetworkInterfaceName? = null, block: (NetworkInterface) -> Unit
) {
    for (netInter in NetworkInterface.getNetworkInterfaces()) {
        if (networkInterfaceName != null) {
            if (netInter.displayName.contains(networkInterfaceName.value)) block(netInter)
        } else block(netInter)
    }
}

/**
 * Loopback interfaces yield an empty list, and null results from the block are left out.
 */
@Throws(SocketException::class)
fun <T> NetworkInterface.onInetAddresses(block: (InetAddress) -> T?): List<T?> {
    if (isLoopback) return listOf()
    val results = mutableListOf<T?>()
    for (inetAddr in inetAddresses) {
        val result = block(inetAddr)
        if (result != null) results += result
    }
    return results
}

/**
 * Same filtering as onInetAddresses, but over InterfaceAddress entries, which carry broadcast
 * addresses.
 */
@Throws(SocketException::class)
fun <T> NetworkInterface.onInterfaceAddresses(block: (InterfaceAddress) -> T?): List<T?> {
    if (isLoopback) return listOf()
    val results = mutableListOf<T?>()
    for (interfaceAddress in interfaceAddresses) {
        val result = block(interfaceAddress)
        if (result != null) results += result
    }
    return results
}

suspend fun Context.wifiStartScan(): List<ScanResult> {
    return suspendCoroutine<List<ScanResult>> { continuation ->
        // Set once by whichever of the results broadcast and the timeout comes first.
        val finished = AtomicBoolean(false)
        val wifiScanReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // compareAndSet lets only the first of the broadcast and the timeout unregister
                // and resume, since a continuation must not be resumed twice.
                if (finished.compareAndSet(false, true)) {
                    unregisterReceiver(this)
                    continuation.resume(wifiManager.scanResults)
                }
            }
        }
        // Registered before startScan so a results broadcast sent right after the scan starts is
        // not missed.
        registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        wifiManager.startScan()

        // If no broadcast arrives within WIFI_SCAN_TIMEOUT, the receiver is removed and the caller
        // gets an empty list.
        CoroutineScope(Dispatchers.IO).launch {
            delay(WIFI_SCAN_TIMEOUT)
            if (finished.compareAndSet(false, true)) {
                unregisterReceiver(wifiScanReceiver)
                continuation.resume(listOf())
            }
        }
    }
}
