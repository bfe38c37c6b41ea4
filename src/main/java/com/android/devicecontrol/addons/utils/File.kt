/*
 * Builds File objects and reads text or integer values from package directories and from /proc and
 * /sys entries. Read failures become null, and numbers that cannot be read become 0. Per-CPU
 * frequencies are collected into a Core, and directory sizes are summed recursively. Two writers
 * copy a stream or a string into a file and then set it executable, readable and writable.
 */
package com.android.devicecontrol.addons.utils

import android.content.pm.PackageInfo
import com.android.devicecontrol.addons.domain.status.model.resources.Core
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns a File for the source path and reads nothing; the !! throws when applicationInfo is
 * null.
 */
suspend fun PackageInfo.appBytes(): File? = readFile(applicationInfo!!.sourceDir)

suspend fun PackageInfo.cacheBytes(): File? = readFile(applicationInfo!!.dataDir + "/cache")

suspend fun PackageInfo.dataBytes(): File? = readFile(applicationInfo!!.dataDir)

suspend fun procNetDev(): String? {
    return readFromFile("/proc/net/dev")
}

suspend fun procPidStat(pid: Int): String? {
    return readFromFile("/proc/$pid/stat")
}

suspend fun sysClassAmhdmitxAmhdmitx0Edid(): String? {
    return readFromFile("/sys/class/amhdmitx/amhdmitx0/edid")
}

suspend fun sysClassAmhdmitxAmhdmitx0HdmiName(): String? {
    return readFromFile("/sys/class/amhdmitx/amhdmitx0/hdmi/name")
}

suspend fun sysClassThermalThermalZone0Temp(): String? {
    return readFromFile("/sys/class/thermal/thermal_zone0/temp")
}

suspend fun sysDevicesSystemCpuCpuXCpufreq(cpuNumber: Int, id: String): Core? {
    val path = String.format("/sys/devices/system/cpu/cpu%d/cpufreq", cpuNumber)
    val file = readFile(path)

    // Returns null when the cpufreq directory is missing or unreadable, before any frequency file
    // is read.
    if (file?.exists() != true || file.canRead() != true) {

        return null
    }

    // Each value falls back to 0 on its own, so a Core can hold a real current frequency next to a
    // zero max or min.
    val cur = readFromFileAndConvert("$path/scaling_cur_freq")

    val max = readFromFileAndConvert("$path/scaling_max_freq")

    val min = readFromFileAndConvert("$path/scaling_min_freq")

    return Core(
        currentFrequency = cur,
        id = id,
        minFrequency = min,
        maxFrequency = max,
    )
}

/** Reads an integer from the file, 0 if it is missing or not a number. */
private suspend fun readFromFileAndConvert(path: String) =
    readFromFile(path)?.trim { it <= ' ' }?.toIntOrNull() ?: 0

/**
 * Building a File does not touch the disk, so the result does not mean the path exists; callers
 * check that.
 */
suspend fun readFile(pathname: String): File? = withContext(Dispatchers.IO) {
    try {
        File(pathname)
    } catch (_: Throwable) {
        null
    }
}

suspend fun readFromFile(pathname: String): String? {
    val file: File? = readFile(pathname)
    return try {
        // A file that is missing or unreadable makes readText throw, which gives the same null as
        // a null file.
        file?.readText()
    } catch (_: Throwable) {
        null
    }
}

/**
 * A plain file counts its length, a directory sums its children recursively, and null or any other
 * entry counts 0.
 */
suspend fun File?.size(): Long = withContext(Dispatchers.IO) {
    if (this@size == null) {
        return@withContext 0L
    } else {
        if (!this@size.isDirectory) {
            return@withContext if (this@size.isFile) this@size.length() else 0L
        } else {
            // listFiles gives null on an I/O error, so an unlistable directory counts 0.
            val files = this@size.listFiles() ?: return@withContext 0L
            var size = 0L
            for (file in files) {
                size += file.size()
            }
            return@withContext size
        }
    }
}

suspend fun writeToFile(
    inputStream: InputStream,
    name: String,
    path: String
): File = withContext(Dispatchers.IO) {
    val result = File(
        path,
        name,
    )
    // Parent directories are created first so that opening the output stream does not fail on a
    // missing path.
    result.parentFile?.mkdirs()
    // use closes the output even if copying throws; the input stream is not closed here.
    result.outputStream().use {
        inputStream.copyTo(it)
    }
    // The permissions are set once the file exists.
    result.setExecutable(true)
    result.setReadable(true)
    result.setWritable(true)

    result
}

suspend fun writeToFile(
    content: String,
    name: String,
    path: String
): File = withContext(Dispatchers.IO) {
    // Creates the directory and its parents; writeText then replaces any existing content.
    File(path).mkdirs()
    val file = File(path, name)
    file.writeText(content)
    // The permissions are set once the file exists.
    file.setExecutable(true)
    file.setReadable(true)
    file.setWritable(true)
    file
}

const val TAG = "FileKt"
