/*
 * Reads each listed module's R string and drawable classes by reflection. For every field it
 * checks that the id resolves to a resource with the same name and type, and that every string is
 * non-empty. It also requires more than 320 checked ids, so skipped classes cannot let the test
 * pass quietly. It runs with a plain Application.
 */
package store.client.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Every id that the hand-written R classes give resolves to the resource of that name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val packages = listOf(
        "app", "core.data", "core.designsystem", "core.downloader", "core.installer", "core.network",
        "core.telemetry", "feature.auth", "feature.collection", "feature.favorites", "feature.game",
        "feature.home", "feature.install", "feature.library", "feature.placeholder", "feature.profile",
        "feature.reviews", "feature.search",
    )

    @Test
    fun everyRJavaIdNamesItsResource() {
        val resources = ApplicationProvider.getApplicationContext<Application>().resources
        var checked = 0
        for (pkg in packages) {
            for (kind in listOf("string", "drawable")) {
                // A module without such a class is skipped, not failed; the final count guards
                // against too many being skipped.
                val holder = runCatching { Class.forName("store.client.$pkg.R\$$kind") }.getOrNull() ?: continue
                for (field in holder.declaredFields) {
                    // getInt(null) reads a static field, and each declared field is read as an int
                    // id.
                    val id = field.getInt(null)
                    assertEquals("$pkg $kind ${field.name}", field.name, resources.getResourceEntryName(id))
                    assertEquals(kind, resources.getResourceTypeName(id))
                    if (kind == "string") assertTrue(field.name, resources.getString(id).isNotEmpty())
                    checked++
                }
            }
        }
        assertTrue(checked > 320)
    }
}
