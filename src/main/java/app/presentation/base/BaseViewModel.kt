/*
 * Provides the same action and dialog-message LiveData pairs as BasePresenterViewModel, for view
 * models that have no typed model, result code or dialog model.
 */
package app.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

public abstract class BaseViewModel: ViewModel() {
    private val actionEvents = MutableLiveData<ViewAction>()
    public val actionEventsLive: LiveData<ViewAction> = actionEvents
    public val mutableActionEvents: MutableLiveData<ViewAction> get() = actionEvents

    private val messages = MutableLiveData<DialogMessage>()
    public val messagesLive: LiveData<DialogMessage> = messages
    public val mutableMessages: MutableLiveData<DialogMessage> get() = messages

    /**
     * Open so subclasses can post a different default. Because it uses postValue, it can be called
     * off the main thread.
     */
    public open fun postDefaultMessage() {
        messages.postValue(DialogMessage(acknowledged = true))
    }
}
