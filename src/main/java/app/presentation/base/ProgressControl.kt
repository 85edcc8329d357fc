/*
 * Exposes a progress indicator's visibility and value as read-only LiveData that change only
 * through the two setters.
 */
package app.presentation.base

import androidx.lifecycle.LiveData

public interface ProgressControl {
    public val progressVisible: LiveData<Boolean>
    public val progress: LiveData<Float>

    public fun setProgressVisible(visible: Boolean)

    public fun setProgress(progress: Float)
}
