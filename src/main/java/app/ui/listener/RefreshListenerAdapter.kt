package app.ui.listener

import app.ui.empty.RefreshListener

/**
 * A refresh listener whose retry goes to onRefresh, which does nothing unless overridden.
 */
open class RefreshListenerAdapter : RefreshListener() {
    open fun onRefresh() {}

    override fun onRetry() = onRefresh()
}
