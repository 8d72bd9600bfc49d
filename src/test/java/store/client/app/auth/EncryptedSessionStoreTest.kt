/*
 * Checks that EncryptedSessionStore keeps a Session across instances in the session shared
 * preferences without the refresh token showing in the raw stored value. It also checks that clear
 * forgets the session and that a stored value it cannot read loads as no session. Each test first
 * calls StubStand.device().
 */
package store.client.app.auth

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import store.client.core.data.auth.Session
import store.stub.StubStand

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EncryptedSessionStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun keepsTheSessionEncryptedAndForgetsItOnClear() {
        StubStand.device()
        val store = EncryptedSessionStore(context)
        assertNull(store.load())
        val session = Session("09120000000", "access", "refresh", 42L)
        store.save(session)
        // A new instance reads the same session back, so the data lives in preferences, not in the
        // object.
        assertEquals(session, EncryptedSessionStore(context).load())
        // The single stored value, read as text, must not contain the refresh token in readable
        // form.
        val raw = context.getSharedPreferences("session", Context.MODE_PRIVATE).all.values.single().toString()
        assert(!raw.contains("refresh"))
        store.clear()
        assertNull(store.load())
    }

    @Test
    fun unreadableDataLoadsAsNoSession() {
        StubStand.device()
        // A hand-written value under the key session must load as null rather than throw.
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("session", "bm90IGEgc2Vzc2lvbg==").commit()
        assertNull(EncryptedSessionStore(context).load())
    }
}
