/*
 * A serializable event record holding a UUID id, a name from a fixed set, an offset timestamp, and
 * an optional game id, version code and JSON params, each defaulting to null.
 */
package store.client.core.network.api.models

import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class Event(
    @Contextual val id: UUID,
    val name: Name,
    @Contextual val occurredAt: OffsetDateTime,
    @Contextual val gameId: UUID? = null,
    val versionCode: Int? = null,
    @Contextual val params: Map<String, JsonElement>? = null,
) {
    /**
     * Without SerialName, each constant is serialized by its Kotlin name rather than by value. The
     * two match here, so install_click is written as "install_click" either way, and new constants
     * must keep them equal.
     */
    @Serializable
    enum class Name(val value: String) {
        store_open("store_open"),
        game_impression("game_impression"),
        game_view("game_view"),
        install_click("install_click"),
        download_start("download_start"),
        download_complete("download_complete"),
        download_failed("download_failed"),
        verify_ok("verify_ok"),
        verify_failed("verify_failed"),
        install_prompt_shown("install_prompt_shown"),
        install_success("install_success"),
        install_failed("install_failed"),
        install_cancelled("install_cancelled"),
        first_open("first_open"),
        update_available("update_available"),
        update_install_click("update_install_click"),
        search("search"),
        search_no_result("search_no_result"),
        review_submitted("review_submitted"),
        login_success("login_success"),
        login_failed("login_failed"),
    }
}
