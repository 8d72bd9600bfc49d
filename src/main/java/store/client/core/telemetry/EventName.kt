/*
 * Names every store event, each with a snake_case wire string. EventDraft holds one of these, and
 * each Events factory picks exactly one constant; the groups here match the sections of Events.
 */
package store.client.core.telemetry

/**
 * Имена событий store.
 */
enum class EventName(val wire: String) {
    // Воронка / просмотры.
    GameImpression("game_impression"),
    GameView("game_view"),

    // Загрузка (успех).
    InstallClick("install_click"),
    DownloadStart("download_start"),
    DownloadComplete("download_complete"),
    VerifyOk("verify_ok"),
    InstallPromptShown("install_prompt_shown"),
    InstallSuccess("install_success"),
    FirstOpen("first_open"),

    // Ошибки / отмены.
    DownloadFailed("download_failed"),
    /**
     * VerifyFailed, InstallFailed and InstallCancelled each carry a reason wire string from their
     * own reason enum.
     */
    VerifyFailed("verify_failed"),
    InstallFailed("install_failed"),
    InstallCancelled("install_cancelled"),

    // Открытие store и обновления.
    StoreOpen("store_open"),
    UpdateAvailable("update_available"),
    UpdateInstallClick("update_install_click"),

    // Качество поиска.
    Search("search"),
    SearchNoResult("search_no_result"),

    // Отзывы.
    ReviewSubmitted("review_submitted"),

    // Вход.
    LoginSuccess("login_success"),
    LoginFailed("login_failed"),
}
