/*
 * Builds two mutually exclusive parental-control rows and acts on the user's choice. The init
 * block calls refresh() each time the out-of-home flow emits, so the checked row follows the
 * store. Choosing row 0 while out of home is false applies the parental state and posts a reload
 * event. Choosing row 1 while out of home is true only sets result code 0, which the fragment
 * turns into a PIN prompt. Choosing the row that is already checked does nothing.
 */
package app.settings.parentalcontrol

import androidx.lifecycle.viewModelScope
import app.config.PreferenceStore
import app.main.ReloadRequest
import app.repository.OutOfHomeStore
import app.rows.model.CheckedRow
import app.rows.model.Row
import app.rows.presenter.RowsPresenter
import app.util.ParentalRatings
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule
import org.greenrobot.eventbus.EventBus

/**
 * The defaults let the view model be built with no arguments, and a different store or module can
 * be passed in instead.
 */
class ParentalControlSettingsViewModel(
    private val parentalControlManager: OutOfHomeStore = PreferenceStore,
    private val haloProfileModule: HaloProfileScreenModule = HaloProfileScreenModule.get(),
) : RowsPresenter() {

    init {
        // Collection runs in viewModelScope, so it ends when the view model is cleared.
        viewModelScope.launch {
            parentalControlManager.observeOutOfHome()
                .collect { refresh() }
        }
    }

    // Row ids: 0 = not overruled, 1 = overruled
    override fun buildRows(): List<Row> = listOf(
        CheckedRow(
            0,
            haloProfileModule.parentalControlNotOverruledOptionTitle,
            haloProfileModule.parentalControlNotOverruledOptionDescription,
            parentalControlManager.isOutOfHome(),
        ),
        CheckedRow(
            1,
            haloProfileModule.parentalControlOverruledOptionTitle,
            haloProfileModule.parentalControlOverruledOptionDescription,
            !parentalControlManager.isOutOfHome(),
        ),
    )

    fun onOptionSelected(optionId: Int) {
        when (optionId) {
            0 -> {
                // Acts only when row 1 is the checked row (isOutOfHome false). If row 0 is already
                // checked, nothing is written or posted.
                if (!parentalControlManager.isOutOfHome()) {
                    ParentalRatings.applyParentalState(false, null)
                    // The reload is posted after applyParentalState, so listeners reload against
                    // the new state.
                    EventBus.getDefault()
                        .post(ReloadRequest(
                            ReloadRequest.ReloadAction.REFRESH,
                            ReloadRequest.ReloadReason.PARENTAL_CONTROL_CHANGE)
                        )
                }
            }
            1 -> {
                // ask for the PIN before overruling parental control
                if (parentalControlManager.isOutOfHome()) {
                    // No state is changed here. The fragment sees resultCodeLive become 0 and
                    // starts the PIN login.
                    mutableResultCode.value = 0
                }
            }
        }
    }
}
