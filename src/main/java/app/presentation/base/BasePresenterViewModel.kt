/*
 * Gives presenter view models a shared set of LiveData streams for view actions, dialog messages,
 * result codes and dialog models. Each stream is held in a private MutableLiveData and exposed
 * twice: once read-only and once writable. Subclasses must implement onModelChanged, which
 * receives a value of the marker type T, and onLoad. They may also override onSelectionChanged to
 * react to dialog buttons.
 */
package app.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel

public abstract class BasePresenterViewModel<T: ViewModelMarker>: ViewModel() {
    private val actionEvents = MutableLiveData<ViewAction>()
    public val actionEventsLive: LiveData<ViewAction> = actionEvents
    public val mutableActionEvents: MutableLiveData<ViewAction> get() = actionEvents

    private val messages = MutableLiveData<DialogMessage>()
    public val messagesLive: LiveData<DialogMessage> = messages
    public val mutableMessages: MutableLiveData<DialogMessage> get() = messages

    private val resultCode = MutableLiveData<Int>()
    public val resultCodeLive: LiveData<Int> = resultCode
    public val mutableResultCode: MutableLiveData<Int> get() = resultCode

    /**
     * Uses postValue, so it can be called from any thread. It posts a message with empty text and
     * acknowledged set to true.
     */
    public fun postDefaultMessage() {
        messages.postValue(DialogMessage(acknowledged = true))
    }

    private val modelMutable = MutableLiveData<DialogModel>()
    /**
     * Subclasses can override this, but mutableModel still writes to the private modelMutable. An
     * overridden modelLive therefore does not see those writes.
     */
    public open val modelLive: LiveData<DialogModel> = modelMutable
    public val mutableModel: MutableLiveData<DialogModel> get() = modelMutable

    public abstract fun onModelChanged(from: T)

    /**
     * Called when a button of a dialog is selected; does nothing by default.
     */
    public open fun onSelectionChanged(model: DialogModel, selection: DialogButton) {
    }

    public abstract fun onLoad()
}
