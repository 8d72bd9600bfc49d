/*
 * Runs FileDownloader and DownloadQueue against a JDK HttpServer on a free local port that serves
 * a fixed 10,000-byte body. The server logs every Range header it receives and can be switched to
 * answer 403 or 416. Each test seeds a part file or adds an endpoint, sets a flag, and checks the
 * final download state, the Range headers sent, and the bytes or SHA-256 reported. The server
 * stops after each test.
 */
package store.client.core.downloader

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** FileDownloader's resume rules against a local server that honours, ignores or refuses Range. */
class FileDownloaderTest {
    /**
     * The bytes cycle through 251 values, so 4,000 and 2,000 fall mid-cycle and a copy resumed at
     * the wrong offset gives a different hash.
     */
    private val bytes = ByteArray(10_000) { (it % 251).toByte() }
    /**
     * Lower-case hex SHA-256 of the whole body, which the request expects.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    /**
     * A null entry records a request sent without a Range header.
     */
    private val ranges = mutableListOf<String?>()
    private var expired = false
    private var refuseRange = false
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/apk") { ex ->
            val range = ex.requestHeaders.getFirst("Range").also { ranges += it }
            // The start offset parsed from a header such as bytes=4000-, or null when no Range was
            // sent.
            val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toInt()
            when {
                expired -> ex.sendResponseHeaders(403, -1)
                from == null -> { ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.write(bytes) }
                // Answers 416 with the total size when the offset is at or past the end, and for
                // every range request while refuseRange is set.
                refuseRange || from >= bytes.size -> { ex.responseHeaders.add("Content-Range", "bytes */${bytes.size}"); ex.sendResponseHeaders(416, -1) }
                else -> {
                    // Answers 206 from the offset to the last byte. For example, an offset of 4000
                    // gives bytes 4000-9999/10000 and a 6,000-byte body.
                    ex.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
                    ex.sendResponseHeaders(206, (bytes.size - from).toLong())
                    ex.responseBody.write(bytes, from, bytes.size - from)
                }
            }
            ex.close()
        }
        start()
    }
    private val dir = Files.createTempDirectory("downloads").toFile()
    private val downloader = FileDownloader(OkHttpClient(), dir, { Long.MAX_VALUE }, sleep = {})
    /**
     * Request g-1 for the server's /apk path, with the full size and the body's hash.
     */
    private val request = DownloadRequest("g-1", "http://127.0.0.1:${server.address.port}/apk", "g.apk", bytes.size.toLong(), sha)

    @After fun stop() = server.stop(0)

    @Test
    fun resumesFromThePartFileWithRange() = runBlocking {
        // A 4,000-byte prefix in the part file makes the download ask only for the rest, and the
        // joined file must equal the whole body.
        downloader.partFile(request).writeBytes(bytes.copyOf(4_000))
        val done = downloader.download(request)
        assertTrue(done is DownloadState.Completed)
        assertEquals(listOf("bytes=4000-"), ranges)
        assertTrue(bytes.contentEquals((done as DownloadState.Completed).file.readBytes()))
    }

    @Test
    fun restartsFromZeroAfter416() = runBlocking {
        downloader.partFile(request).writeBytes(bytes.copyOf(4_000))
        refuseRange = true
        val done = downloader.download(request) as DownloadState.Completed
        // After the 416, the downloader tries once more with no Range and rebuilds the whole file,
        // whose hash must still match.
        assertEquals(listOf("bytes=4000-", null), ranges)
        assertEquals(sha, done.sha256)
    }

    @Test
    fun anExpiredUrlFailsAndKeepsTheProgress() = runBlocking {
        downloader.partFile(request).writeBytes(bytes.copyOf(2_000))
        expired = true
        // The 403 maps to UrlExpired, and the 2,000 bytes already in the part file are reported as
        // progress, not discarded.
        val failed = downloader.download(request) as DownloadState.Failed
        assertEquals(DownloadFailure.UrlExpired, failed.failure)
        assertEquals(2_000L, failed.downloadedBytes)
    }

    @Test
    fun aQueuedDownloadStaysCancelledWhenItsBlockedReadReturns() = runBlocking {
        val release = CountDownLatch(1)
        // This endpoint sends 100 bytes, then blocks until the latch opens, so the download is
        // inside a read when it is cancelled.
        server.createContext("/slow") { ex ->
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.write(bytes, 0, 100)
            ex.responseBody.flush()
            release.await()
            ex.responseBody.write(bytes, 100, bytes.size - 100)
            ex.close()
        }
        val scope = CoroutineScope(Job() + Dispatchers.IO)
        val queue = DownloadQueue(downloader, scope)
        val slow = request.copy(url = request.url.replace("/apk", "/slow"))
        queue.enqueue(slow)
        // Polls until the queue reports Running, so cancel hits an active read rather than a
        // waiting entry.
        while (queue.states.value[slow.id] !is DownloadState.Running) delay(10)
        queue.cancel(slow)
        release.countDown()
        // Joins every coroutine started in the queue's scope, so the state is final before it is
        // checked.
        scope.coroutineContext[Job]!!.children.forEach { it.join() }
        // The read that returns after cancel must not replace Cancelled with a later state.
        assertEquals(DownloadState.Cancelled, queue.states.value[slow.id])
    }
}
