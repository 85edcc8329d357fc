/*
 * Maps ScheduledRecording.Status ordinals to case numbers with FINISHED as 1 and PLANNED as 2, the
 * reverse of the other status tables; other statuses read 0.
 */
package app.ui.recordings.detail;

import app.recording.model.ScheduledRecording;

public final class ScheduleStatusSwitchMap {
    public static final int[] $SwitchMap$app$recording$model$ScheduledRecording$Status = new int[ScheduledRecording.Status.values().length];

    static {
        $SwitchMap$app$recording$model$ScheduledRecording$Status[ScheduledRecording.Status.FINISHED.ordinal()] = 1;
        $SwitchMap$app$recording$model$ScheduledRecording$Status[ScheduledRecording.Status.PLANNED.ordinal()] = 2;
    }
}
