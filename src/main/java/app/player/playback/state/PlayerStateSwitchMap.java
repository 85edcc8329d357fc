/*
 * Maps ScreenAction ordinals to case numbers 1 to 4 in the order LOADING_OFF, LOADING_ON, CLOSE,
 * PARENTAL_CONTROL; every other action keeps the default 0.
 */
package app.player.playback.state;

import app.ui.actions.ScreenAction;

public final class PlayerStateSwitchMap {
    public static final int[] $SwitchMap$app$ui$actions$ScreenAction = new int[ScreenAction.values().length];

    static {
        $SwitchMap$app$ui$actions$ScreenAction[ScreenAction.LOADING_OFF.ordinal()] = 1;
        $SwitchMap$app$ui$actions$ScreenAction[ScreenAction.LOADING_ON.ordinal()] = 2;
        $SwitchMap$app$ui$actions$ScreenAction[ScreenAction.CLOSE.ordinal()] = 3;
        $SwitchMap$app$ui$actions$ScreenAction[ScreenAction.PARENTAL_CONTROL.ordinal()] = 4;
    }
}
