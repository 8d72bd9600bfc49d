/*
 * A base class for the app tests. It runs under Robolectric on a tall 400 by 1400 dp screen with
 * native graphics, and uses an empty Compose rule that attaches to whatever activity launch
 * starts. The helpers find nodes by visible text or content description, so each test calls launch
 * before anything else. app, backend and device reach shared objects in StubStand, and the class
 * setup starts the backend once. Each waiting helper except tapIcon and type prints every text on
 * screen before rethrowing a timeout.
 */
package store.client.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import store.stub.StubBackend
import store.stub.StubDevice
import store.stub.StubStand

/** Starts the app as a user does, against the stand-ins, and reaches its screens by their texts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class JobTest {
    /**
     * An empty compose rule hosts no content of its own. It finds the compositions of the activity
     * started through ActivityScenario.
     */
    @get:Rule val rule = createEmptyComposeRule()
    val app: StoreApp get() = ApplicationProvider.getApplicationContext()
    val backend: StubBackend get() = StubStand.backend
    val device: StubDevice by lazy { StubStand.device() }
    private var scenario: ActivityScenario<MainActivity>? = null

    fun launch(): JobTest {
        // Forces the lazy device to exist before the activity starts.
        device
        // The grant to install apps outlives a test in Robolectric: every test starts without it.
        grantInstalls(false)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        return this
    }

    /**
     * Closes the activity after each test. If a test never launched one, scenario is null and
     * nothing happens.
     */
    @After fun close() { scenario?.close() }

    fun back() {
        // Back goes through the dispatcher, as the system back button does. waitForIdle lets the
        // resulting navigation settle.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    fun scrollTo(text: String) {
        // Uses the first scrollable container found, so this fails for text that lives in a
        // different container.
        rule.onAllNodes(androidx.compose.ui.test.hasScrollToNodeAction())[0].performScrollToNode(hasText(text))
    }

    /** Leaves the app for another screen (the system settings) and comes back to it. */
    fun returnToApp() {
        // Going down to CREATED and back to RESUMED passes the activity through onStop, onStart
        // and onResume, as leaving the app and returning would.
        scenario!!.moveToState(androidx.lifecycle.Lifecycle.State.CREATED)
        scenario!!.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        rule.waitForIdle()
    }

    /**
     * Resolves a string with its format arguments the same way the app does, so expected texts
     * match what is displayed.
     */
    fun s(id: Int, vararg args: Any): String = app.getString(id, *args)

    fun waitFor(text: String, timeout: Long = 20_000) =
        try {
            rule.waitUntil(timeout) { shown(text) }
        } catch (e: Throwable) {
            dump(); throw e
        }

    /** Waits for [condition], running what the app posts to its main thread meanwhile. */
    fun until(timeout: Long = 20_000, condition: () -> Boolean) =
        try {
            // Idles the main looper before each check, which runs work queued on the main thread
            // that the conditions often depend on.
            rule.waitUntil(timeout) { shadowOf(android.os.Looper.getMainLooper()).idle(); condition() }
        } catch (e: Throwable) {
            dump(); throw e
        }

    /**
     * runCatching keeps a failure while printing from hiding the original error.
     */
    fun dump() = runCatching { printScreen() }

    private fun printScreen() = rule.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsProperties.Text), true)
        .fetchSemanticsNodes().forEach { println("SCREEN: " + it.config[androidx.compose.ui.semantics.SemanticsProperties.Text]) }

    /**
     * Matches a substring in the unmerged tree, so text inside merged buttons is found too, and
     * any partial hit counts. For example, shown("zzz") is true for a node reading "zzz" within a
     * longer text.
     */
    fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    fun tap(text: String, substring: Boolean = false) {
        // Text fields are excluded, so a field holding the same text is never tapped. The merged
        // tree is used, where a button's label belongs to its clickable node.
        val matcher = hasText(text, substring) and hasClickAction() and !hasSetTextAction()
        try { rule.waitUntil(20_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() } } catch (e: Throwable) { dump(); throw e }
        // When several nodes match, the first one is tapped.
        rule.onAllNodes(matcher)[0].performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        rule.waitForIdle()
    }

    fun tapIcon(description: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasContentDescription(description))[0].performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        rule.waitForIdle()
    }

    /**
     * Fields are found by content description, so a screen must set one on each field, as the
     * search field does with its hint.
     */
    fun field(description: String): SemanticsNodeInteraction = rule.onNode(hasSetTextAction() and hasContentDescription(description))

    fun type(description: String, text: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        // performTextInput adds to any existing text. Callers clear the field with
        // performTextClearance first when replacing text.
        field(description).performTextInput(text)
    }

    /** Waits for the toast the app shows with [text]. */
    fun toast(text: String) = until { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == text }

    /**
     * Robolectric keeps this grant for the rest of the process, which is why launch resets it to
     * false.
     */
    fun grantInstalls(granted: Boolean = true) = shadowOf(app.packageManager).setCanRequestPackageInstalls(granted)

    /** Writes a review as another user of the stand-in, through its API. */
    fun reviewAs(phone: String, slug: String, stars: Int, text: String) {
        // Sends a JSON body and returns the response body. A status that makes inputStream throw
        // fails the test.
        fun call(method: String, path: String, body: String, token: String? = null): String {
            val connection = java.net.URL(backend.baseUrl + path).openConnection() as java.net.HttpURLConnection
            connection.requestMethod = method
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            connection.outputStream.use { it.write(body.toByteArray()) }
            return connection.inputStream.use { it.readBytes().decodeToString() }
        }
        call("POST", "/v1/auth/otp/request", """{"phone":"$phone"}""")
        val tokens = call("POST", "/v1/auth/otp/verify", """{"phone":"$phone","code":"${backend.otpFor(phone)}"}""")
        // Pulls the access token out of the verify response with a regex. The !! fails if no
        // accessToken field is present.
        val token = Regex("\"accessToken\":\"([^\"]+)\"").find(tokens)!!.groupValues[1]
        // slug and text go into the path and body as they are, so they must need no URL or JSON
        // escaping.
        call("PUT", "/v1/games/$slug/reviews/mine", """{"rating":$stars,"text":"$text"}""", token)
    }

    /** Signs in from the Profile tab with [phone] and the code the stand-in issued. */
    fun signIn(phone: String) {
        tap(s(R.string.nav_profile))
        tap(s(store.client.feature.profile.R.string.profile_login))
        logInOnScreen(phone)
    }

    /** Fills the login screen with [phone] and the code the stand-in issued for it. */
    fun logInOnScreen(phone: String) {
        type(s(store.client.feature.profile.R.string.login_phone_label), phone)
        tap(s(store.client.feature.profile.R.string.login_send_code))
        until { backend.otpFor(phone) != null }
        type(s(store.client.feature.profile.R.string.login_code_title), backend.otpFor(phone)!!)
        tap(s(store.client.feature.profile.R.string.login_verify))
        // Login counts as done only once the repository's phone equals the string that was typed.
        until { app.authRepository.phone.value == phone }
    }

    companion object {
        /**
         * Touching backend once per class starts it before any test runs.
         */
        @BeforeClass @JvmStatic fun stand() {
            StubStand.backend
        }

        /**
         * The text that tests wait for as the sign that the home feed has rendered.
         */
        const val HERO = "ویژه‌ها"
    }
}
