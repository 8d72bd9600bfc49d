/*
 * Joins the stand-ins for a run under Robolectric: one stand-in backend per test JVM class loader,
 * with the app's API base URL setting (the system property store.api.base) pointed at it before
 * the app is created, and the device stand-in for the app that Robolectric creates.
 */
package store.stub

import android.app.Application
import androidx.test.core.app.ApplicationProvider

object StubStand {
    /** The stand-in backend, started on first use. */
    val backend: StubBackend by lazy {
        StubBackend().start().also { System.setProperty("store.api.base", it.baseUrl) }
    }

    /** The device stand-in for the current app. */
    fun device(): StubDevice = StubDevice(ApplicationProvider.getApplicationContext<Application>(), backend)
}
