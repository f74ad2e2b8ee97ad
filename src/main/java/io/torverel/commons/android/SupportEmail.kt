/*
 * Builds a support e-mail and hands it to an e-mail app. send runs composeEmail on a background
 * thread. composeEmail picks the recipient and subject and builds a device and app report with
 * buildMetadataText. It writes an extended copy of that report to Metadata.txt, can export crash
 * logs, and collects those file URIs together with the caller's attachments. The finished intent
 * is opened through a chooser on the main thread.
 */
package io.torverel.commons.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.core.content.FileProvider
import app.crashlog.CrashLogger
import app.crashlog.LogSettings
import app.crashlog.LogsHandler
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.concurrent.Executors

@Suppress("unused")
object SupportEmail {

  class SupportOrigin

  data class SupportMetadata(
    val appName: String,
    val inAppPurchases: List<String>?,
    val activeSubscriptions: List<String>?,
    val torveRelId: String?
  ) {
    /**
     * Replaces the generated data-class text so the printed name is MM_SupportMetadata, with the
     * fields in constructor order.
     */
    override fun toString(): String {
      return "MM_SupportMetadata(appName=" + appName + ", inAppPurchases=" + inAppPurchases +
        ", activeSubscriptions=" + activeSubscriptions + ", torveRelId=" + torveRelId + ")"
    }
  }

  @JvmStatic
  fun send(
    context: Context,
    email: String,
    metadata: SupportMetadata,
    origin: SupportOrigin? = null,
    priority: Boolean = false,
    priorityEmail: String? = null,
    extraInfo: String? = null,
    attachments: List<Uri>? = null,
    topicDescriptionActivity: String? = "Reason for contacting support:",
    includeLogs: Boolean = true
  ) {
    // composeEmail writes a file and may export logs, so it runs on a new single-thread executor
    // rather than the caller's thread. Calling shutdown right after execute still lets the queued
    // task run.
    val executor = Executors.newSingleThreadExecutor()
    executor.execute {
      composeEmail(
        origin,
        priority,
        priorityEmail,
        email,
        metadata,
        context,
        topicDescriptionActivity,
        extraInfo,
        includeLogs,
        attachments
      )
    }
    // The thread ends once the e-mail is composed.
    executor.shutdown()
  }

  /**
   * Uses every default of send: no origin, normal priority, the default topic line and logs
   * included.
   */
  @JvmStatic
  fun sendSupportEmail(context: Context, email: String, metadata: SupportMetadata) {
    send(context, email, metadata)
  }

  private fun composeEmail(
    origin: SupportOrigin?,
    priority: Boolean,
    priorityEmail: String?,
    email: String,
    metadata: SupportMetadata,
    context: Context,
    topicDescriptionActivity: String?,
    extraInfo: String?,
    includeLogs: Boolean,
    attachments: List<Uri>?
  ) {
    // The priority address is used only when priority is true and priorityEmail has non-whitespace
    // text. For example, priority=true with priorityEmail="  " falls back to email. requireNotNull
    // cannot fail here because the blank check already excludes null.
    val prioEmailNotNullOrBlank = !priorityEmail.isNullOrBlank()
    val sendTo =
      if (priority && prioEmailNotNullOrBlank) requireNotNull(priorityEmail) else email
    val appName = metadata.appName
    // For example, appName "Notes" with priority gives "Notes Priority Support Android".
    val subject =
      if (priority) "$appName Priority Support Android" else "$appName Support Android"

    // The same report text goes into the body and also starts the Metadata.txt content.
    val report = buildMetadataText(context, metadata, origin, priority)
    val composedEmailBody = combineBody(topicDescriptionActivity, report)

    val attachmentUris = ArrayList<Uri>()

    // A null result means the write failed. No metadata attachment is added, but the body still
    // carries the report.
    val metadataFile = writeMetadataFile(context, report, metadata.torveRelId, extraInfo)
    if (metadataFile != null) {
      // FileProvider.getUriForFile throws IllegalArgumentException if the provider's configured
      // paths do not cover filesDir under this authority.
      val authority = MM_FileProvider.getAuthority(context)
      val uriForFile: Uri =
        FileProvider.getUriForFile(context, authority, metadataFile)
      attachmentUris.add(uriForFile)
    }

    // Logs are attached only when the caller asks for them and LogSettings reports logging
    // enabled. flushLogs is called before the export, and the file is attached only if the export
    // returned a file that exists.
    if (includeLogs && LogSettings.isEnabled(context)) {
      CrashLogger.flushLogs(context)
      val crashLogsFile = LogsHandler.getInstance(context).exportCrashLogs()
      if (crashLogsFile != null && crashLogsFile.exists()) {
        val authority = MM_FileProvider.getAuthority(context)
        val logsUri: Uri =
          FileProvider.getUriForFile(context, authority, crashLogsFile)
        attachmentUris.add(logsUri)
      }
    }

    // Caller URIs are appended unchanged after the metadata and log files.
    if (attachments != null && attachments.isNotEmpty()) {
      attachmentUris.addAll(attachments)
    }

    // With no attachments, ACTION_SENDTO with mailto: data limits the handlers to e-mail apps.
    val sendIntent = Intent(Intent.ACTION_SENDTO)
      .setData(Uri.parse("mailto:"))
      .putExtra(Intent.EXTRA_EMAIL, arrayOf(sendTo))
      .putExtra(Intent.EXTRA_SUBJECT, subject)
      .putExtra(Intent.EXTRA_TEXT, composedEmailBody)

    // SENDTO carries no streams, so attachments switch the action to SEND_MULTIPLE and clear the
    // data. The mailto SENDTO selector keeps resolution limited to e-mail apps.
    if (attachmentUris.isNotEmpty()) {
      sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris)
      sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      sendIntent.action = Intent.ACTION_SEND_MULTIPLE
      sendIntent.data = null

      val selectorIntent = Intent(Intent.ACTION_SENDTO)
      selectorIntent.data = Uri.parse("mailto:")

      sendIntent.selector = selectorIntent
    }

    // This code runs on the executor thread, so starting the chooser is posted to the main looper.
    val mainHandler = Handler(Looper.getMainLooper())
    mainHandler.post {
      val shareIntent = Intent.createChooser(sendIntent, null)
      // Starting an activity from a non-Activity context, such as an Application, needs
      // FLAG_ACTIVITY_NEW_TASK.
      if (context !is Activity) {
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(shareIntent)
    }
  }

  /**
   * getRealSize reports the full display without subtracting system bars. The result reads width x
   * height, for example "1080x2400".
   */
  private fun getDisplayResolution(context: Context): String {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getRealSize(size)
    return size.x.toString() + "x" + size.y
  }

  /**
   * For example, "Reason:" and "App ID: …" give "Reason:\n\n\n\nApp ID: …". A null topic makes the
   * text start with four empty lines.
   */
  private fun combineBody(topicDescription: String?, body: String): String {
    return (topicDescription ?: "") + "\n\n\n\n" + body
  }

  private fun buildMetadataText(
    context: Context,
    metadata: SupportMetadata,
    origin: SupportOrigin?,
    priority: Boolean
  ): String {
    val packageName = context.packageName
    // If the lookup fails, the trace is printed and packageInfo stays null, so the "App version"
    // line ends in "null".
    var packageInfo: PackageInfo? = null
    try {
      packageInfo = context.packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    // Duplicates are removed and the rest joined with ", ". For example, ["pro","pro","ads"] gives
    // "pro, ads". A null list, an empty list or one that joins to "" gives "No".
    val purchases = metadata.inAppPurchases
      ?.let { it.distinct().joinToString(", ") }
      ?.let { if (it.isEmpty()) "No" else it } ?: "No"

    val subscriptions = metadata.activeSubscriptions
      ?.let { it.distinct().joinToString(", ") }
      ?.let { if (it.isEmpty()) "No" else it } ?: "No"

    return buildString {
      append("App ID: ").append(packageName).append("\n")
      append("Platform: Android ").append(Build.VERSION.RELEASE).append(", API ").append(Build.VERSION.SDK_INT).append("\n")
      append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n")
      append("App version: ").append(packageInfo?.versionName)
      append("\n")
      append("IAP: ").append(purchases).append("\n")
      append("Subscriptions: ").append(subscriptions)
      // Appended only when priority is true, after a blank line, so it always reads "Priority
      // Support: true".
      if (priority) {
        append("\n").append("\n").append("Priority Support: ").append(priority)
      }
    }
  }

  private fun writeMetadataFile(
    context: Context,
    metadataText: String,
    torveRelId: String?,
    extraInfo: String?
  ): File? {
    // The file holds the report, a blank line and the display size. The ID and extraInfo lines
    // follow only when they are non-empty.
    val metadataFileContent = buildString {
      append(metadataText)
      append("\n").append("\n")
      append("Display: ").append(getDisplayResolution(context))
      if (!torveRelId.isNullOrEmpty()) {
        append("\n").append("Example Studio ID: ").append(torveRelId)
      }
      if (!extraInfo.isNullOrEmpty()) {
        append("\n").append(extraInfo)
      }
    }

    return try {
      // The file name in filesDir is fixed, so each call overwrites the previous Metadata.txt.
      val reportFile = File(context.filesDir, "Metadata.txt")
      val reportFileWriter = FileWriter(reportFile)
      reportFileWriter.append(metadataFileContent)
      reportFileWriter.flush()
      reportFileWriter.close()
      reportFile
    } catch (e: IOException) {
      // Returning null makes composeEmail skip the metadata attachment.
      e.printStackTrace()
      null
    }
  }
}
