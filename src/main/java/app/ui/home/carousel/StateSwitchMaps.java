/*
 * Maps LoadingState and UpdateTrigger constants to case numbers by ordinal. LOADING_OFF and
 * REFRESH give 1, LOADING_ON and BOOKMARK_DELETED give 2, and any other constant reads the array
 * default 0.
 */
package app.ui.home.carousel;

import app.client.common.main.trigger.UpdateTrigger;
import app.client.ui.base.state.LoadingState;

public final class StateSwitchMaps {

    public static final int[] $SwitchMap$app$client$ui$base$state$LoadingState =
            new int[LoadingState.values().length];
    public static final int[] $SwitchMap$app$client$common$main$trigger$UpdateTrigger;

    static {
        $SwitchMap$app$client$ui$base$state$LoadingState[LoadingState.LOADING_OFF.ordinal()] = 1;
        $SwitchMap$app$client$ui$base$state$LoadingState[LoadingState.LOADING_ON.ordinal()] = 2;
        // Assigned inside the static block after the LoadingState table, so this final field needs
        // no initializer.
        $SwitchMap$app$client$common$main$trigger$UpdateTrigger = new int[UpdateTrigger.values().length];
        $SwitchMap$app$client$common$main$trigger$UpdateTrigger[UpdateTrigger.REFRESH.ordinal()] = 1;
        $SwitchMap$app$client$common$main$trigger$UpdateTrigger[UpdateTrigger.BOOKMARK_DELETED.ordinal()] = 2;
    }
}
