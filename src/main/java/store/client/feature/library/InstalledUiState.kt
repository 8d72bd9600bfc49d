/*
 * States of the installed-games screen: three fixed states, plus Content, which carries the
 * listing to display.
 */
package store.client.feature.library

import store.client.core.data.library.InstalledListing

/**
 * State of the installed-games screen.
 */
sealed interface InstalledUiState {
  data object Loading : InstalledUiState
  data object Empty : InstalledUiState
  data object Error : InstalledUiState

  data class Content(val listing: InstalledListing) : InstalledUiState
}
