/*
 * Maps ScreenAction ordinals to case numbers, LOADING_ON to 1 and CLOSE to 2; every other action
 * keeps the default 0.
 */
package app.player.events;

import app.ui.actions.ScreenAction;

public final class StateSwitchMap {
    public static final int[] $SwitchMap$app$ui$actions$ScreenAction = new int[ScreenAction.values().length];

    static {
        $SwitchMap$app$ui$actions$ScreenAction[ScreenAction.LOADING_ON.ordinal()] = 1;
        $SwitchMap$app$ui$actions$ScreenAction[ScreenAction.CLOSE.ordinal()] = 2;
    }
}
