/*
 * Account tests that drive the app through its screens. Each test launches the app, taps and types
 * through the JobTest helpers, then checks both the screen and the backend or the local session
 * store. Login codes are read from the backend with otpFor, so the only code written into the
 * tests is a deliberately wrong one.
 */
package store.client.app

import androidx.compose.ui.test.performTextClearance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import store.client.feature.favorites.R as FavoritesR
import store.client.feature.game.R as GameR
import store.client.feature.profile.R as ProfileR

class AccountJobTest : JobTest() {
    @Test
    fun logInWithTheIssuedCodeThenLogOut() {
        launch()
        tap(s(R.string.nav_profile))
        tap(s(ProfileR.string.profile_login))
        val phoneField = s(ProfileR.string.login_phone_label)
        // A five-digit number must be rejected before any code is sent. The test waits for the
        // error before clearing the field.
        type(phoneField, "12345")
        tap(s(ProfileR.string.login_send_code))
        waitFor(s(ProfileR.string.login_error_phone))
        field(phoneField).performTextClearance()
        // The phone is typed in Persian digits, but the backend is asked about the Latin-digit
        // number. So the issued code is only found if the login form converts the digits before
        // sending.
        type(phoneField, "۰۹۱۲۱۱۱۲۲۳۳")
        tap(s(ProfileR.string.login_send_code))
        // Sending the code is asynchronous, so this polls for up to 10 s until the backend has
        // issued one.
        until(10_000) { backend.otpFor("09121112233") != null }
        val code = backend.otpFor("09121112233")!!
        // Picks a wrong code that is never the issued one: "22222" if the issued code is "11111",
        // otherwise "11111".
        type(s(ProfileR.string.login_code_title), if (code == "11111") "22222" else "11111")
        tap(s(ProfileR.string.login_verify))
        waitFor(s(ProfileR.string.login_error_wrong_code))
        field(s(ProfileR.string.login_code_title)).performTextClearance()
        type(s(ProfileR.string.login_code_title), code)
        tap(s(ProfileR.string.login_verify))
        waitFor(s(ProfileR.string.profile_logout))
        assertTrue(shown("۰۹۱۲۱۱۱۲۲۳۳"))
        // Login must have saved a session in the encrypted store, and after logout load must
        // return null.
        assertNotNull(store.client.app.auth.EncryptedSessionStore(app).load())
        tap(s(ProfileR.string.profile_logout))
        waitFor(s(ProfileR.string.profile_guest_title))
        assertNull(store.client.app.auth.EncryptedSessionStore(app).load())
    }

    @Test
    fun editProfileSavesNameAndPresetAvatar() {
        launch()
        signIn("09121112244")
        tap(s(ProfileR.string.profile_edit))
        type(s(ProfileR.string.edit_name), "مریم")
        // Chooses preset avatar "2" through its icon's content description.
        tapIcon(s(ProfileR.string.edit_avatar_option, "2"))
        tap(s(ProfileR.string.edit_save))
        back()
        waitFor("مریم")
        val guestAvatar = androidx.compose.ui.test.hasContentDescription(s(ProfileR.string.profile_avatar_description))
        // Waits until no node carries the profile avatar description any longer after the save.
        until(10_000) { rule.onAllNodes(guestAvatar).fetchSemanticsNodes().isEmpty() }
        tap(s(ProfileR.string.profile_edit))
        field(s(ProfileR.string.edit_name)).assertExists()
    }

    @Test
    fun supportShowsTheFaqAndSendsAProblemReport() {
        launch()
        tap(s(R.string.nav_profile))
        tap(s(ProfileR.string.profile_support))
        waitFor("چطور بازی نصب کنم؟")
        waitFor("support@samplestore.example.test")
        tap(s(ProfileR.string.support_report_action))
        tap(s(ProfileR.string.report_topic_download))
        type(s(ProfileR.string.report_placeholder), "دانلود نیمه‌کاره می‌ماند")
        tap(s(ProfileR.string.report_send))
        waitFor(s(ProfileR.string.report_sent))
        // The report must reach the backend: some recorded problem must contain the typed
        // description.
        assertTrue(backend.problems.any { it.toString().contains("دانلود نیمه‌کاره می‌ماند") })
        back()
        tap(s(ProfileR.string.support_report_action))
        // After going back, reopening the report screen must still show its input field.
        field(s(ProfileR.string.report_placeholder)).assertExists()
    }

    @Test
    fun termsPageRendersItsMarkdownAndDate() {
        launch()
        tap(s(R.string.nav_profile))
        tap(s(ProfileR.string.profile_terms))
        waitFor("قوانین فروشگاه")
        waitFor("• از حساب خود مراقبت کنید.")
        // The date is checked through the formatted page_updated string, with Persian digits as
        // the app shows them.
        waitFor(s(ProfileR.string.page_updated, "۲۰۲۵-۰۱-۱۵"))
        back()
        tap(s(ProfileR.string.profile_privacy))
        waitFor("ما فقط شماره موبایل و نام نمایشی شما را نگه می‌داریم.")
    }

    @Test
    fun favoriteNeedsLoginThenListsTheGame() {
        launch()
        waitFor(HERO)
        tap("باغ واژه")
        tap(s(GameR.string.game_favorite))
        // Favouriting as a guest first asks for login. After logging in from that prompt, the page
        // shows the unfavourite action and the game is listed, so the favourite was applied once
        // login finished.
        waitFor(s(R.string.login_required_favorite))
        tap(s(ProfileR.string.login_required_action))
        logInOnScreen("09121112255")
        waitFor(s(GameR.string.game_unfavorite))
        back()
        tap(s(R.string.nav_profile))
        tap(s(ProfileR.string.profile_favorites))
        waitFor(s(FavoritesR.string.favorites_title))
        waitFor("باغ واژه")
    }
}
