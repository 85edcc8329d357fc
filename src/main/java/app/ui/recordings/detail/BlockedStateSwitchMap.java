/*
 * Holds two lookup tables indexed by enum ordinal. The WatchState table maps PC_BLOCKED,
 * WATCHABLE, NON_WATCHABLE and GONE to 1 through 4, and the ScheduledRecording.Status table maps
 * PLANNED to 1 and FINISHED to 2. Constants that are not listed read as 0.
 */
package app.ui.recordings.detail;

import app.recording.model.ScheduledRecording;
import app.ui.watch.WatchState;

public final class BlockedStateSwitchMap {
    public static final int[] $SwitchMap$app$ui$watch$WatchState = new int[WatchState.values().length];
    public static final int[] $SwitchMap$app$recording$model$ScheduledRecording$Status;

    static {
        $SwitchMap$app$ui$watch$WatchState[WatchState.PC_BLOCKED.ordinal()] = 1;
        $SwitchMap$app$ui$watch$WatchState[WatchState.WATCHABLE.ordinal()] = 2;
        $SwitchMap$app$ui$watch$WatchState[WatchState.NON_WATCHABLE.ordinal()] = 3;
        $SwitchMap$app$ui$watch$WatchState[WatchState.GONE.ordinal()] = 4;
        // The Status table is a blank final, so it is created here in the static block before its
        // entries are set.
        $SwitchMap$app$recording$model$ScheduledRecording$Status = new int[ScheduledRecording.Status.values().length];
        $SwitchMap$app$recording$model$ScheduledRecording$Status[ScheduledRecording.Status.PLANNED.ordinal()] = 1;
        $SwitchMap$app$recording$model$ScheduledRecording$Status[ScheduledRecording.Status.FINISHED.ordinal()] = 2;
    }
}
