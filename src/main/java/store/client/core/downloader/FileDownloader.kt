/*
 * Downloads one file over HTTP(S) into a `.part` work file, resuming from its current length, and
 * then checks the bytes against the expected SHA-256. `download` runs the retry loop and owns the
 * attempt budget, the backoff and the final rename. `fetch` performs one request and reports the
 * outcome as a `Step`. The `.part` file is the only state kept between calls, so `download`,
 * `partFile` and `discard` all agree on where the progress lives.
 */
package store.client.core.downloader

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.SocketTimeoutException
import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Pobiera bajty jednego pliku nad zwykłym HTTP(S) i waliduje jego SHA-256.
 *
 * Downloader nic nie wie o manifestach ani podpisach – dostaje gotowy adres, rozmiar
 * i hash w [DownloadRequest].
 *
 * Semantyka `Range` traktowana defensywnie:
 *  - `206` → dopisujemy, chyba że `Content-Range` zaczyna się od innego offsetu niż żądany,
 *  - `200` mimo `Range` → serwer zignorował Range, zaczynamy od nowa,
 *  - `416` → `.part` ma wymiar ponad-końcowy, kasujemy i jedziemy od nowa,
 *  - `401`/`403`/`410` → [DownloadFailure.UrlExpired]; `.part` zostaje, bo jego nazwa
 *    zależy od request.id, nie od URL.
 *
 * Pracuje wyłącznie na `Dispatchers.IO`.
 */
class FileDownloader(
    private val client: OkHttpClient,
    private val directory: File,
    private val freeSpace: FreeSpace,
    private val config: DownloaderConfig = DownloaderConfig(),
    private val sleep: suspend (Long) -> Unit = { delay(it) },
) {
    // Every terminal result is also passed to `onState`, so callers can follow either the stream
    // of states or the returned value.
    suspend fun download(
        request: DownloadRequest,
        onState: (DownloadState) -> Unit = {},
    ): DownloadState = withContext(Dispatchers.IO) {
        directory.mkdirs()
        val part = partFile(request)
        val target = File(directory, request.fileName)

        // Wraps each terminal failure together with the byte count kept on disk, which tells the
        // caller how much a later call can resume.
        suspend fun fail(failure: DownloadFailure, have: Long): DownloadState.Failed =
            DownloadState.Failed(failure, have).also { onState(it) }

        // .part większy niż oczekiwany plik nie może być jego prefiksem – kasujemy.
        if (part.length() > request.sizeBytes) part.delete()
        // For example, with a 100 MB file, 40 MB already on disk and a 10 MB install margin, the
        // check below needs at least 70 MB free.
        var have = part.length()

        // Miejsce na brakujące bajty plus zapas na instalację.
        if (freeSpace.freeBytes() < request.sizeBytes - have + config.installMarginBytes) {
            return@withContext fail(DownloadFailure.StorageFull, have)
        }

        // `attempt` counts consecutive tries that made no full progress, and `lastFailure` is what
        // gets reported once that budget runs out.
        var attempt = 0
        var lastFailure: DownloadFailure = DownloadFailure.Network

        // This loop is skipped entirely when the `.part` already holds `sizeBytes`, for example
        // after an earlier failed rename. The file then goes straight to hashing.
        while (have < request.sizeBytes) {
            currentCoroutineContext().ensureActive()
            // The first try runs immediately. Only retries emit `Retrying` and wait for `backoff`.
            attempt++
            if (attempt > config.maxAttempts) return@withContext fail(lastFailure, part.length())
            if (attempt > 1) {
                onState(DownloadState.Retrying(attempt, have, request.sizeBytes))
                sleep(backoff(attempt))
            }

            when (val step = fetch(request, part, have, onState)) {
                is Step.Progress -> {
                    if (step.madeProgress) attempt = 0  // postęp kasuje budżet prób
                    // `have` is always reread from disk, because `fetch` may have deleted the file
                    // (416, mismatched offset, 200 response) or partly extended it.
                    have = part.length()
                }
                is Step.Retry -> {
                    lastFailure = step.failure
                    have = part.length()
                }
                is Step.Stop -> return@withContext fail(step.failure, part.length())
            }
        }

        // The loop has guaranteed the `.part` length equals `sizeBytes`, because writes in `fetch`
        // are capped at that size.
        val actual = sha256Of(part)
        if (!actual.equals(request.sha256, ignoreCase = true)) {
            part.delete() // zepsuty plik – nie ma co wznawiać
            // Zero is reported because the work file has just been deleted.
            return@withContext fail(DownloadFailure.HashMismatch, 0L)
        }

        // Any earlier file with the target name is removed before the rename.
        target.delete()
        // If the rename fails, the complete `.part` stays in place, so the next call skips
        // downloading and only hashes it again.
        if (!part.renameTo(target)) return@withContext fail(DownloadFailure.StorageFull, request.sizeBytes)

        DownloadState.Completed(target, actual).also { onState(it) }
    }

    /** Plik roboczy paczki (klucz = id żądania, nie URL). */
    fun partFile(request: DownloadRequest): File = File(directory, "${request.id}.part")

    /** Porzuca postęp – kolejne pobranie zaczyna od zera. */
    fun discard(request: DownloadRequest) {
        partFile(request).delete()
    }

    // A `Retry` is charged against the attempt budget, a `Stop` ends the download at once, and a
    // `Progress` lets the loop go on.
    private sealed interface Step {
        /** [madeProgress] = pobrano cały zakres; zeruje licznik prób. */
        class Progress(val madeProgress: Boolean) : Step
        class Retry(val failure: DownloadFailure) : Step
        class Stop(val failure: DownloadFailure) : Step
    }

    // Issues a single GET from offset `have` and writes the body into `part`. It never throws for
    // network errors, but cancellation is rethrown.
    private suspend fun fetch(
        request: DownloadRequest,
        part: File,
        have: Long,
        onState: (DownloadState) -> Unit,
    ): Step {
        val builder = Request.Builder().url(request.url)
        // The range is left open-ended, so the server sends everything from `have` to the end of
        // the file.
        if (have > 0) builder.header("Range", "bytes=$have-")

        val response = try {
            client.newCall(builder.build()).execute()
        } catch (e: SocketTimeoutException) {
            return Step.Retry(DownloadFailure.Timeout)
        } catch (e: IOException) {
            return Step.Retry(DownloadFailure.Network)
        }

        return response.use { response ->
            when {
                response.code == 401 || response.code == 403 || response.code == 410 ->
                    Step.Stop(DownloadFailure.UrlExpired) // URL wygasł – potrzebny świeży adres

                response.code == 416 -> { // nasz offset jest za końcem pliku: od zera
                    part.delete()
                    // A `Progress` without progress keeps the attempt counter, so the restart from
                    // zero still waits for a backoff and counts toward the budget.
                    Step.Progress(madeProgress = false)
                }

                // Błąd serwera nie znaczy, że URL wygasł – próbujemy ponownie (z backoffem).
                response.code in 500..599 -> Step.Retry(DownloadFailure.HttpError(response.code))

                // Any other status, such as 404 or a 3xx that was not followed, is final and is
                // not retried.
                response.code != 200 && response.code != 206 ->
                    Step.Stop(DownloadFailure.HttpError(response.code))

                else -> {
                    // 200 mimo żądania Range = serwer zignorował je i daje cały plik.
                    // Bez kasowania .part dopisalibyśmy pobrane od nowa bajty na końcu
                    // niepoprawnego ogona i hash nigdy by się nie zgodził.
                    var writeAt = have
                    if (response.code == 200 && have > 0) {
                        part.delete()
                        writeAt = 0
                    }

                    // Częściowa zawartość tylko jeśli zgadza się offset z nagłówka.
                    if (response.code == 206) {
                        // A header such as `bytes 500-999/1000` yields 500. If the header is
                        // missing or cannot be parsed, the result is null and the body is written
                        // at `have`.
                        val servedFrom = response.header("Content-Range")
                            ?.substringAfter("bytes ")?.substringBefore("-")?.toLongOrNull()
                        if (servedFrom != null && servedFrom != have) {
                            part.delete() // serwer poszedł w inną stronę – nie ryzykujemy splotu
                            return@use Step.Progress(madeProgress = false)
                        }
                    }

                    val body = response.body!!
                    try {
                        // If `.part` was deleted above, "rw" mode creates it again as an empty
                        // file.
                        RandomAccessFile(part, "rw").use { out ->
                            out.seek(writeAt)
                            out.setLength(writeAt) // tnie martwy ogon starego .part (przy 200/206)
                            val buffer = ByteArray(64 * 1024)
                            var written = writeAt
                            val input = body.byteStream()
                            while (true) {
                                currentCoroutineContext().ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) break
                                // Nie zapisuj ani nie licz ponad oczekiwany rozmiar – inaczej
                                // nadmiarowe bajty zbiłyby hash mimo poprawnego pliku.
                                val allowed = request.sizeBytes - written
                                // When the server sends more bytes than expected, the loop stops
                                // reading as soon as `sizeBytes` is reached.
                                if (allowed <= 0) break
                                // For example, with 10 bytes allowed and 65536 read, only 10 bytes
                                // are written.
                                val chunk = minOf(read.toLong(), allowed).toInt()
                                out.write(buffer, 0, chunk)
                                written += chunk
                                onState(DownloadState.Running(written, request.sizeBytes))
                            }
                            // A stream that ends early keeps the bytes already written. The next
                            // attempt resumes from the new `.part` length, but it still uses up
                            // one try.
                            if (written < request.sizeBytes) Step.Retry(DownloadFailure.Network)
                            else Step.Progress(madeProgress = true) // cały zakres = dowód, że serwer żyje
                        }
                    } catch (e: CancellationException) {
                        throw e // anulowanie nie jest błędem sieci
                    } catch (e: SocketTimeoutException) {
                        Step.Retry(DownloadFailure.Timeout) // bez postępu budżet prób się wyczerpie
                    } catch (e: IOException) {
                        Step.Retry(DownloadFailure.Network)
                    }
                }
            }
        }
    }

    // Attempt 2 waits `initialBackoffMs`, and each later attempt doubles that wait, capped at
    // `maxBackoffMs`. For example, with a 500 ms base, attempt 4 waits 2000 ms. The shift is
    // limited to 20 so that the left shift stays bounded.
    private fun backoff(attempt: Int): Long {
        val shift = (attempt - 2).coerceAtMost(20)
        return minOf(config.maxBackoffMs, config.initialBackoffMs shl shift)
    }

    companion object {
        /** SHA-256 pliku w hex, czytany strumieniowo. */
        fun sha256Of(file: File): String {
            // The file is read in 64 KiB chunks, so memory use does not grow with the file size.
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // The result is 64 lowercase hex characters, and `download` compares them to the
            // expected hash case-insensitively.
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
