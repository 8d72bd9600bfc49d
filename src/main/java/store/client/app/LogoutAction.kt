/*
 * Ends the user's session through the auth repository.
 */
package store.client.app

/** Encerra a sessão do usuário. */
internal suspend fun logoutAction(app: StoreApp) {
    app.authRepository.logout()
}
