package site.bribetra.sakan.ui.screens

/** Status of a location lookup. */
private sealed interface Locating {
    /**
     * No lookup has been started yet, or the last one was cleared.
     */
    data object Idle : Locating
    /**
     * A lookup is in progress.
     */
    data object Working : Locating
    /**
     * The lookup ended without a location; reason holds text describing why.
     */
    data class Failed(val reason: String) : Locating
}
