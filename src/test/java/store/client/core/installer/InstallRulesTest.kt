/*
 * Tests the install pipeline's rules. For ApkVerifier, it checks the order of the hash,
 * archive-signer and installed-signer checks. For InstallStateMachine, it checks transitions and
 * recovery of stored states. For GameInstaller, it checks what stays in the state store when its
 * download or plan fetch is cancelled. For Telemetry.flush, it checks how accepted, rejected and
 * retried batches are handled. Collaborators are small objects and lambdas. MemoryStates, at the
 * bottom of the file, keeps install states in a map that tests here and the library tests read and
 * preset directly.
 */
package store.client.core.installer

import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import store.client.core.data.install.DownloadPlan
import store.client.core.data.install.DownloadPlanApi
import store.client.core.data.install.GameInstaller
import store.client.core.data.install.GameTarget
import store.client.core.data.install.PlanFile
import store.client.core.data.selfupdate.ApkDownloader
import store.client.core.data.selfupdate.ApkInstaller
import store.client.core.downloader.DownloadRequest
import store.client.core.downloader.DownloadState
import store.client.core.telemetry.DeviceInfo
import store.client.core.telemetry.EventDraft
import store.client.core.telemetry.EventName
import store.client.core.telemetry.EventSink
import store.client.core.telemetry.FileEventStore
import store.client.core.telemetry.SendResult
import store.client.core.telemetry.StoredEvent
import store.client.core.telemetry.Telemetry

class InstallRulesTest {
    /**
     * A three-byte temporary APK. Its hash from ApkVerifier.sha256 is the expected hash in every
     * case that gets past the hash check.
     */
    private val apk = File.createTempFile("game", ".apk").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    private val sha = ApkVerifier.sha256(apk)
    /**
     * The store's expected signer, written as colon-separated hex.
     */
    private val store = "AB:CD"

    /**
     * The inspector returns fixed signer lists and logs each lookup in asked, so a test can see
     * which checks ran.
     */
    private fun inspector(archive: List<String>?, installed: List<String>?) = object : ApkInspector {
        val asked = mutableListOf<String>()
        override fun archiveSigners(file: File) = archive.also { asked += "archive" }
        override fun installedSigners(packageName: String) = installed.also { asked += "installed" }
    }

    @Test
    fun verifierChecksHashThenArchiveThenInstalledSigners() {
        val untouched = inspector(listOf(store), null)
        // A wrong hash is rejected before either signer lookup, since asked stays empty.
        assertEquals(Verification.Rejected(InstallFailure.HashMismatch), ApkVerifier(untouched).verify(apk, "00", listOf(store), "p"))
        assertEquals(emptyList<String>(), untouched.asked)
        // Missing or foreign archive signers both give CertificateMismatch.
        assertEquals(Verification.Rejected(InstallFailure.CertificateMismatch), ApkVerifier(inspector(null, null)).verify(apk, sha, listOf(store), "p"))
        assertEquals(Verification.Rejected(InstallFailure.CertificateMismatch), ApkVerifier(inspector(listOf("EE"), null)).verify(apk, sha, listOf(store), "p"))
        // Signers and hashes compare without regard to case or separators: abcd matches AB:CD, and
        // an upper-case hash passes. An archive signed by the store, combined with an installed
        // copy under another signer, gives InstalledElsewhere.
        assertEquals(Verification.InstalledElsewhere, ApkVerifier(inspector(listOf("abcd"), listOf("FF"))).verify(apk, sha.uppercase(), listOf(store), "p"))
        // When the installed signer matches as well, the result is Verified.
        assertEquals(Verification.Verified, ApkVerifier(inspector(listOf("ab cd"), listOf("AB:CD"))).verify(apk, sha, listOf(store), "p"))
    }

    /**
     * The latest version code is 7, with installedVersionCode left at its default. The copy below
     * sets it to 7.
     */
    private val facts = GameFacts(compatible = true, latestVersionCode = 7)

    @Test
    fun stateMachineMovesThroughAnInstallAndRecovers() {
        var state: InstallState = InstallState.NotInstalled
        // StartRequested followed by DownloadStarted gives Downloading with zero of zero bytes.
        for (event in listOf(InstallEventIn.StartRequested, InstallEventIn.DownloadStarted)) state = InstallStateMachine.reduce(state, event, facts)
        assertEquals(InstallState.Downloading(0, 0), state)
        // Pausing keeps the last progress of 5 of 10. Resuming from Paused queues the game again
        // rather than downloading at once, and cancelling returns it to NotInstalled.
        state = InstallStateMachine.reduce(InstallStateMachine.reduce(state, InstallEventIn.DownloadProgress(5, 10), facts), InstallEventIn.PauseRequested, facts)
        assertEquals(InstallState.Paused(5, 10), state)
        assertEquals(InstallState.Queued, InstallStateMachine.reduce(state, InstallEventIn.ResumeRequested, facts))
        assertEquals(InstallState.NotInstalled, InstallStateMachine.reduce(state, InstallEventIn.CancelRequested, facts))
        val failed = InstallStateMachine.reduce(InstallState.Downloading(1, 2), InstallEventIn.DownloadFailed(InstallFailure.Network), facts)
        assertEquals(InstallFailure.Network, (failed as InstallState.Failed).failure)
        // A failed install restarts through Queued on a new StartRequested.
        assertEquals(InstallState.Queued, InstallStateMachine.reduce(failed, InstallEventIn.StartRequested, facts))
        // recover maps an interrupted download to Paused with its progress. It maps Installing to
        // Verifying, or to Installed(7) once the facts show version 7 installed.
        assertEquals(InstallState.Paused(5, 10), InstallStateMachine.recover(InstallState.Downloading(5, 10), facts))
        assertEquals(InstallState.Verifying, InstallStateMachine.recover(InstallState.Installing, facts))
        assertEquals(InstallState.Installed(7), InstallStateMachine.recover(InstallState.Installing, facts.copy(installedVersionCode = 7)))
        assertEquals(InstallState.Installed(7), InstallStateMachine.reduce(InstallState.Installing, InstallEventIn.InstallSucceeded(7), facts))
    }

    /**
     * Builds a GameInstaller whose plan fetch and download are supplied per test. Its verifier's
     * inspector has no signers, and its installer emits no events. The three trailing lambdas
     * return true, null and nothing.
     */
    private fun installer(states: InstallStateStore, plan: suspend () -> DownloadPlan, download: suspend ((DownloadState) -> Unit) -> DownloadState) = GameInstaller(
        object : DownloadPlanApi { override suspend fun plan(slug: String) = plan() },
        object : ApkDownloader { override suspend fun download(request: DownloadRequest, onState: (DownloadState) -> Unit) = download(onState) },
        ApkVerifier(inspector(null, null)), ApkInstaller { _, _ -> emptyFlow() }, states, { true }, { null }, {},
    )

    private val target = GameTarget("g", "game", "p", 7)

    @Test
    fun installerStoresProgressWhileDownloadingAndPassesOnACancelledPlanFetch() = runBlocking {
        val states = MemoryStates()
        val plan = DownloadPlan("p", 7, listOf(store), listOf(PlanFile("g.apk", "u", 100, sha)))
        val downloading = launch(Dispatchers.Default) {
            // The download reports 40 of 100 bytes and then suspends forever, so the job ends only
            // by cancellation.
            installer(states, { plan }) { onState -> onState(DownloadState.Running(40, 100)); awaitCancellation() }.install(target, facts)
        }
        // Waits until the installer has stored Downloading(40, 100) before cancelling, so the test
        // checks saved progress.
        withTimeout(5_000) { while (states.map["g"] != InstallState.Downloading(40, 100)) delay(10) }
        downloading.cancelAndJoin()
        // Presets AwaitingPermission, which continueAfterPermission resumes from.
        states.map["g"] = InstallState.AwaitingPermission
        // Here the plan fetch never returns. The installer has already stored Installing, and
        // cancelling the fetch must leave that state in place.
        val continuing = launch(Dispatchers.Default) { installer(states, { awaitCancellation() }) { error("unused") }.continueAfterPermission(target, facts) }
        withTimeout(5_000) { while (states.map["g"] != InstallState.Installing) delay(10) }
        continuing.cancelAndJoin()
        assertEquals(InstallState.Installing, states.map["g"])
    }

    @Test
    fun telemetryFlushRemovesAcceptedAndRejectedBatchesAndKeepsRetries() = runBlocking {
        // Batches are answered in order: accepted, rejected, then retry. A fourth send would find
        // the deque empty and throw.
        val answers = ArrayDeque(listOf<SendResult>(SendResult.Ok, SendResult.Rejected, SendResult.Retry))
        val sent = mutableListOf<List<StoredEvent>>()
        val sink = object : EventSink {
            override suspend fun send(device: DeviceInfo, events: List<StoredEvent>) = answers.removeFirst().also { sent += events }
        }
        val file = File(Files.createTempDirectory("events").toFile(), "events.jsonl")
        val telemetry = Telemetry(FileEventStore(file), sink) { DeviceInfo("m", "b", 35, listOf("x86_64"), 1) }
        // 120 events fill at least three batches. flush stops after the Retry answer, which leaves
        // events behind.
        repeat(120) { telemetry.track(EventDraft(EventName.StoreOpen, gameId = "g$it")) }
        val report = telemetry.flush()
        assertEquals(3, sent.size)
        assertEquals(listOf("store_open"), sent.flatten().map { it.name }.distinct())
        // Accepted events count as sent and rejected ones as dropped, and both leave the store.
        // The retried batch and anything unsent remain.
        assertEquals(sent[0].size, report.sent)
        assertEquals(sent[1].size, report.dropped)
        assertEquals(120 - report.sent - report.dropped, report.remaining)
        assertTrue(report.remaining > 0)
    }
}

/** Install states kept in memory, for the tests of the installer and of the library. */
internal class MemoryStates : InstallStateStore {
    /**
     * A ConcurrentHashMap, because installer coroutines on Dispatchers.Default write to it while
     * the test thread polls it.
     */
    val map = java.util.concurrent.ConcurrentHashMap<String, InstallState>()
    override suspend fun all() = map.toMap()
    /**
     * observe emits the current value once and does not follow later puts.
     */
    override fun observe(gameId: String) = flowOf(map[gameId])
    override suspend fun get(gameId: String) = map[gameId]
    override suspend fun put(gameId: String, state: InstallState) { map[gameId] = state }
    override suspend fun remove(gameId: String) { map.remove(gameId) }
}
