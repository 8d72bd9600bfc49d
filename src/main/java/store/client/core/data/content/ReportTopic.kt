package store.client.core.data.content

/** Topic of a problem report. */
enum class ReportTopic { DownloadInstall, WontRun, InappropriateContent, Other }
