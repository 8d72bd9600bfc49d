package store.client.feature.profile

/** The outcome worth telling the player about: anything besides a clean send. */
enum class ReportProblem { Rejected, RateLimited, Offline }
