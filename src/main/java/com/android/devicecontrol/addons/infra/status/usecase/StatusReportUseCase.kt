/*
 * Builds a zip of device logs and a status JSON file, then uploads it as a multipart form to a
 * pre-signed URL. invoke first checks that the input's upload policy has not expired at the given
 * calendar time, and requests a replacement policy if it has. It then fills an in-memory zip,
 * builds an object key from the device serial and the timestamp, and posts the bytes. The result
 * is false if the policy refresh fails, and otherwise whatever postFormDataFile returns.
 */
package com.android.devicecontrol.addons.infra.status.usecase

import com.android.devicecontrol.addons.domain.hardware.util.IBugTracker
import com.android.devicecontrol.addons.domain.hardware.util.ILogs
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.usecase.IStatusReportUseCase
import com.android.devicecontrol.addons.infra.dummy.repository.IDummyRepository
import com.android.devicecontrol.addons.utils.zipFile
import com.android.devicecontrol.addons.utils.extensions.isoFormatToCalendar
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.toDateTimeFormat
import com.android.devicecontrol.remoteassistance.model.command.StatusReport
import com.brimevia.services.data.repository.ISmartLogsRepository
import com.brimevia.services.utils.extensions.gson
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.InputStream
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The stream factory and both log functions have defaults, so callers pass them only to replace
 * them.
 */
class StatusReportUseCase(
    private val bugTracker: IBugTracker?,
    private val device: Device,
    private val dummyRepository: IDummyRepository,
    private val logs: ILogs,
    private val smartLogsRepository: ISmartLogsRepository,
    private val fileInputStream: () -> InputStream =
        { FileInputStream(IStatusReportUseCase.statusJsonPath) },
    private val logD: (String) -> Unit = "StatusReportUseCase"::logD,
    private val logE: (String, Throwable?) -> Unit = "StatusReportUseCase"::logE
) : IStatusReportUseCase {

    // All work runs on the IO dispatcher, and the same timeZone is used to read the expiration and
    // to format the upload path.
    override suspend fun invoke(
        input: IStatusReportUseCase.Input,
        timeZone: TimeZone,
        calendar: Calendar
    ) = withContext(Dispatchers.IO) {
        // An expired upload policy is replaced by a freshly requested one
        val params: IStatusReportUseCase.Input =
            if (input.getExpiration().isoFormatToCalendar(timeZone) >= calendar) {
                // An expiration equal to the given calendar time still counts as valid, because
                // the check is >=.
                input
            } else {
                try {
                    // The refreshed policy JSON is parsed as a StatusReport and used directly as
                    // the Input.
                    val statusReport: StatusReport = gson.fromJson(
                        smartLogsRepository.refreshPostPolicy(),
                        StatusReport::class.java
                    )
                    statusReport
                } catch (exception: Throwable) {
                    logE("refreshPostPolicy error", exception)
                    // Any failure while refreshing or parsing ends invoke with false before
                    // anything is zipped or uploaded.
                    return@withContext false
                }
            }
        val output = ByteArrayOutputStream()
        zipFile(output) { zipStream ->
            if (bugTracker == null) {
                logs.getLogs { stream -> zipStream("device-control-logs.txt", stream) }
            } else {
                // When withoutDialog is false, a full bug report is zipped under entry names the
                // tracker chooses; when it is true, only the logs are zipped.
                if (!params.withoutDialog) {
                    bugTracker.takeBugreport { name, stream -> zipStream(name, stream) }
                } else {
                    bugTracker.getLogs { stream -> zipStream("device-control-logs.txt", stream) }
                }
            }
            try {
                zipStream("device-control-status.json", fileInputStream())
            } catch (statusJsonNotFoundException: Throwable) {
                // A missing or unreadable status file is only logged, so the zip is still uploaded
                // without that entry.
                logE("Not able to get device-control-status.json", statusJsonNotFoundException)
            }
        }
        // The slash in the pattern marks where the date and time parts split.
        val dateTime =
            calendar.timeInMillis.toDateTimeFormat(timeZone, "yyyy-MM-dd/HH-mm-ss")
                .split("/")
        val date = dateTime[0]
        val time = dateTime[1]
        // For serial ABC this gives logs/ABC/<date>/<date>_<time>_ABC_status.zip.
        val path = "logs/${device.serialNumber}/$date/${date}_${time}_${device.serialNumber}_status.zip"
        logD("Status report path: $path")
        dummyRepository.postFormDataFile(
            fileToUpload = output.toByteArray(),
            paramName = "file",
            fileName = path,
            parameters = params.getFormData().toMutableMap().also { it["key"] = path },
            preSignedUrl = params.getUrl()
        )
    }
}
