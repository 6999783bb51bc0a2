package config

import download.DownloadAndReportTask
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** One background GET per domain; each answer goes to DownloadAndReportTask.onDomainChecked. */
class DomainDetector(private val domains: List<String>) {
    @JvmField val pendingCount = AtomicInteger(domains.size)

    fun start() {
        val executor = Executors.newCachedThreadPool()
        domains.forEachIndexed { index, domain ->
            executor.execute {
                val ok = try {
                    val connection = URL(domain).openConnection() as HttpURLConnection
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000
                    try {
                        connection.responseCode in 200..399
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                    false
                }
                DownloadAndReportTask(this, index.toString(), domain, 0).onDomainChecked(domain, ok)
            }
        }
        executor.shutdown()
    }
}
