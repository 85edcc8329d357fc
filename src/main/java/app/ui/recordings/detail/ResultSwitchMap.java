/*
 * Maps DialogResult ordinals to case numbers, OK to 1 and CANCEL to 2; any other result reads as
 * 0.
 */
package app.ui.recordings.detail;

import app.ui.dialog.DialogResult;

public final class ResultSwitchMap {
    public static final int[] $SwitchMap$app$ui$dialog$DialogResult = new int[DialogResult.values().length];

    static {
        $SwitchMap$app$ui$dialog$DialogResult[DialogResult.OK.ordinal()] = 1;
        $SwitchMap$app$ui$dialog$DialogResult[DialogResult.CANCEL.ordinal()] = 2;
    }
}
