package store.client.feature.install

/** What a tap means for a given state. The app-level caller owns the Activity/Context plumbing. */
enum class InstallTap { None, Start, Cancel, Pause, Resume, OpenPermissionSettings, Launch }
