/*
 * Maps LoadingState.LOADING_OFF to 1 and LOADING_ON to 2 by ordinal; any other constant reads 0.
 */
package app.ui.loading;

import app.client.ui.base.state.LoadingState;

public final class LoadingSwitchMaps {

    public static final int[] $SwitchMap$app$client$ui$base$state$LoadingState =
            new int[LoadingState.values().length];

    static {
        $SwitchMap$app$client$ui$base$state$LoadingState[LoadingState.LOADING_OFF.ordinal()] = 1;
        $SwitchMap$app$client$ui$base$state$LoadingState[LoadingState.LOADING_ON.ordinal()] = 2;
    }
}
