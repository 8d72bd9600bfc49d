package store.client.core.data.favorites

/** Outcome of a [FavoriteSetter] call. */
enum class FavoriteResult {
    /** 2xx — the requested star state now holds. */
    Done,

    /** 401 or no session — not signed in. */
    NotLoggedIn,

    /** 404 on a star — the game is gone. */
    NotFound,
}
