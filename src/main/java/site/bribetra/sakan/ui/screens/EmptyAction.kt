package site.bribetra.sakan.ui.screens

// No-op click action.
private object EmptyAction : () -> Unit { override fun invoke() {} }
