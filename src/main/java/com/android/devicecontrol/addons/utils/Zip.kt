package com.android.devicecontrol.addons.utils

import com.android.devicecontrol.addons.utils.extensions.toDateTimeFormat
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Unzips the file specified by [fullPathWithExtension]. The file is expected to be zipped as a file
 * and not a zip of directories.
 *
 * For example:
 * zipFile
 *   |--file.txt
 *
 *  @param fullPathWithExtension is the full path of the .zip file.
 *  @return The File containing the unzipped files.
 *
 *  e.g. /path/to/file.zip results in /path/to/file-<date time>/<files are unzipped here>
 */
@Suppress("BlockingMethodInNonBlockingContext")
suspend fun unzipFile(fullPathWithExtension: String): File = withContext(Dispatchers.IO) {
  val zipFile = File(fullPathWithExtension)
  if (!zipFile.exists() || !zipFile.isFile) {
    throw FileNotFoundException("$fullPathWithExtension (No such file)")
  }
  // e.g. /path/to/file.zip -> /path/to/file-<date time>
  val extractedFileLocation = fullPathWithExtension.substringBeforeLast(".") +
    "-${System.currentTimeMillis().toDateTimeFormat(TimeZone.getDefault())}"
  val extractedDir = File(extractedFileLocation)
  // mkdir fails if the directory already exists or its parent is missing.
  if (!extractedDir.mkdir()) {
    throw IllegalStateException("Cannot create directory $extractedFileLocation")
  }
  // The trailing separator stops a sibling directory that shares the prefix, such as "file-<date
  // time>x", from passing the check below. The canonical path resolves ".." and symlinks.
  val extractedDirPath = extractedDir.canonicalPath + File.separator
  ZipFile(zipFile).use { zip ->
    zip.entries().asSequence().forEach { entry ->
      val entryPath = File(extractedDir, entry.name).canonicalPath
      // An entry such as "../x" stops extraction here, but entries written before it stay on disk.
      if (!entryPath.startsWith(extractedDirPath)) {
        throw IllegalStateException("Entry ${entry.name} is outside of $extractedFileLocation")
      }
      zip.getInputStream(entry).use { input ->
        writeToFile(input, entry.name, extractedFileLocation)
      }
    }
  }

  File(extractedFileLocation)
}

/**
 * @param outputStream is an [OutputStream] used for writing data.
 * @param onInputStream is called once with a function that writes an entry into the zip output
 * stream; that function is called once for each file added to the zip.
 */
suspend fun zipFile(
  outputStream: OutputStream,
  onInputStream: suspend ((String, InputStream) -> Unit) -> Unit
) = withContext(Dispatchers.IO) {
  // Closing the zip writes the central directory and also closes the caller's outputStream.
  ZipOutputStream(BufferedOutputStream(outputStream)).use { zip ->
    onInputStream { name, input ->
      zip.putNextEntry(ZipEntry(name))
      input.copyTo(zip)
      zip.closeEntry()
    }
  }
}

/**
 * Creates a .zip file of a list of [files] at [path] as [name].
 * @param files is a list of files to zip.
 * @param name is the name of the zip file.
 * @param path is the path to save the .zip file.
 */
@Suppress("BlockingMethodInNonBlockingContext")
suspend fun zipFile(
  files: List<File>,
  name: String,
  path: String
): File =
  withContext(Dispatchers.IO) {
    val file = File(path, name)
    zipFile(FileOutputStream(file)) { onZipFile ->
      files.forEach { fileToZip ->
        if (fileToZip.isFile) {
          // Only the base name is used, so two files with the same name make putNextEntry throw a
          // ZipException. Entries that are not regular files are skipped silently.
          fileToZip.inputStream().use { input -> onZipFile(fileToZip.name, input) }
        }
      }
    }
    // With no regular files, this is a valid zip that has no entries.
    file
  }
