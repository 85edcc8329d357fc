/*
 * Holds two ordinal-indexed case tables: ScheduledRecording.Status with PLANNED as 1 and FINISHED
 * as 2, and LayoutType with GRID as 1 and LIST as 2. Constants that are not listed read as 0.
 */
package app.ui.recordings.detail;

import app.recording.model.ScheduledRecording;
import app.ui.layout.LayoutType;

public final class StatusLayoutSwitchMap {
    public static final int[] $SwitchMap$app$recording$model$ScheduledRecording$Status = new int[ScheduledRecording.Status.values().length];
    public static final int[] $SwitchMap$app$ui$layout$LayoutType;

    static {
        $SwitchMap$app$recording$model$ScheduledRecording$Status[ScheduledRecording.Status.PLANNED.ordinal()] = 1;
        $SwitchMap$app$recording$model$ScheduledRecording$Status[ScheduledRecording.Status.FINISHED.ordinal()] = 2;
        // As a blank final, the LayoutType table is allocated here, sized by the number of
        // constants, before its two entries are written.
        $SwitchMap$app$ui$layout$LayoutType = new int[LayoutType.values().length];
        $SwitchMap$app$ui$layout$LayoutType[LayoutType.GRID.ordinal()] = 1;
        $SwitchMap$app$ui$layout$LayoutType[LayoutType.LIST.ordinal()] = 2;
    }
}
