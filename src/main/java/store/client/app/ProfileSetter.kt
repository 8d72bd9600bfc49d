/*
 * Exposes the profile view model's set method as a plain function value.
 */
package store.client.app

import store.client.core.data.profile.PlayerProfile
import store.client.feature.profile.ProfileViewModel

internal fun profileSetter(viewModel: ProfileViewModel): (PlayerProfile) -> Unit =
    viewModel::set
