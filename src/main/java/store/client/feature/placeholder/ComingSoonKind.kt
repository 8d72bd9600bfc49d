package store.client.feature.placeholder

/** Destinations shown as coming-soon placeholders. */
enum class ComingSoonKind { Challenges, Leaderboard, Wallet }
