/*
 * Supplies a LiveData whose Unit emissions tell observers to refresh.
 */
package app.presentation.base

import androidx.lifecycle.LiveData

public interface RefreshDelegate {
    public fun refresh(): LiveData<Unit>
}
