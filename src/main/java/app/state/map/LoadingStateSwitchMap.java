/*
 * Lookup tables indexed by enum ordinal: LoadingState maps LOADING_OFF to 1 and LOADING_ON to 2,
 * LoadEvent maps REFRESH to 1, and any other constant reads 0. Each array is sized from
 * values().length, so every constant has a slot.
 */
package app.state.map;

import app.tv.common.loading.events.LoadEvent;
import app.tv.mobile.base.presentation.LoadingState;

public final class LoadingStateSwitchMap {

    public static final int[] $SwitchMap$app$tv$mobile$base$presentation$LoadingState = new int[LoadingState.values().length];
    public static final int[] $SwitchMap$app$tv$common$loading$events$LoadEvent;

    static {
        $SwitchMap$app$tv$mobile$base$presentation$LoadingState[LoadingState.LOADING_OFF.ordinal()] = 1;
        $SwitchMap$app$tv$mobile$base$presentation$LoadingState[LoadingState.LOADING_ON.ordinal()] = 2;
        $SwitchMap$app$tv$common$loading$events$LoadEvent = new int[LoadEvent.values().length];
        $SwitchMap$app$tv$common$loading$events$LoadEvent[LoadEvent.REFRESH.ordinal()] = 1;
    }

}
