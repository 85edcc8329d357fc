/*
 * Maps each ReloadAction ordinal to a case number: REFRESH gets 1, and every other action stays 0.
 */
package app.player.events;

import app.main.ReloadRequest;

public final class EventSwitchMap {
    public static final int[] $SwitchMap$app$main$ReloadRequest$ReloadAction = new int[ReloadRequest.ReloadAction.values().length];

    static {
        $SwitchMap$app$main$ReloadRequest$ReloadAction[ReloadRequest.ReloadAction.REFRESH.ordinal()] = 1;
    }
}
