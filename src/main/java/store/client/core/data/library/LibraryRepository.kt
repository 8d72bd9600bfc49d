package store.client.core.data.library

import store.client.core.data.updates.CatalogPackage

/** Projects a catalog row into the subset the library model needs. */
private fun CatalogPackage.toGame(): LibraryGame =
    LibraryGame(gameId, slug, packageName, title, iconUrl, iconColor, rating, versionCode, versionName)
