package com.android.devicecontrol.addons.infra.status.api.location

import android.net.TrafficStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.net.ntp.NTPUDPClient
import java.net.InetAddress
import java.time.Duration

interface INtpServerApi {
    /**
     * Retrieves the current network time from an NTP server.
     *
     * This function performs a network operation on [Dispatchers.IO].
     *
     * @param setThreadStatsTag A lambda called before the request to tag the thread's network traffic.
     * @return The current network time (in milliseconds since the epoch).
     */
    suspend fun getTime(
        setThreadStatsTag: () -> Unit = {
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
        },
    ): Long =
        withContext(Dispatchers.IO) {
            // The tag is set before the socket opens so its traffic is counted under the tag. The
            // thread id is truncated to Int.
            setThreadStatsTag()

            // transmitTimeStamp is the server's send time. Its time value converts the NTP
            // timestamp to Java milliseconds since the epoch.
            NTPUDPClient().run {
                // Without a timeout a lost reply would block the caller for good.
                setDefaultTimeout(Duration.ofSeconds(10))
                open()
                // This blocks until a reply or the client's timeout, and any network exception
                // propagates to the caller, the socket closed either way.
                try {
                    getTime(InetAddress.getByName("time.google.com"))
                } finally {
                    close()
                }
            }.message.transmitTimeStamp.time
        }
}
