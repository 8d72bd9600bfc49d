package store.client.feature.profile

/** The side pages: the terms and the privacy policy. */
enum class SidePage { Terms, Privacy }
