/*
 * Routes lifecycle events from a LifecycleOwner to the matching log method of the one
 * AppLifeCycleObserver held in mReceiver: ON_CREATE goes to logCreate, ON_START to logStart, and
 * so on through ON_DESTROY. Each call handles at most one event and then returns. Any other event,
 * such as ON_ANY, reaches no method. Custom events are ignored entirely, and an optional
 * MethodCallsLogger can hold back a call by method name.
 */
package com.telnono.itv.base;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AppLifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final AppLifeCycleObserver mReceiver;

    AppLifeCycleObserver_LifecycleAdapter(AppLifeCycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasCustomEvent, MethodCallsLogger customEvent) {
        boolean hasLogger = customEvent != null;
        // A custom event is not handled here at all, so the method returns before the event is
        // checked and no log method runs.
        if (hasCustomEvent) return;
        if (event == Lifecycle.Event.ON_CREATE) {
            // With no logger, every matching event runs its method. With a logger, the call goes
            // ahead only when approveCall accepts the method name, which lets the logger hold back
            // a call it has already approved.
            if (!hasLogger || customEvent.approveCall("logCreate", 1)) {
                mReceiver.logCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || customEvent.approveCall("logStart", 1)) {
                mReceiver.logStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || customEvent.approveCall("logResume", 1)) {
                mReceiver.logResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || customEvent.approveCall("logPause", 1)) {
                mReceiver.logPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || customEvent.approveCall("logStop", 1)) {
                mReceiver.logStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || customEvent.approveCall("logDestroy", 1)) {
                mReceiver.logDestroy();
            }
            return;
        }
    }
}
