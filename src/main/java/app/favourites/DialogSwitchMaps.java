/*
 * Maps DialogResult and UpdateTrigger constants to fixed case numbers by ordinal. The static block
 * fills both tables once at class load, so a switch reads table[value.ordinal()] and gets 1, 2 or
 * 0.
 */
package app.favourites;

import app.client.common.main.trigger.UpdateTrigger;
import app.client.ui.screens.dialog.DialogResult;

public final class DialogSwitchMaps {

    public static final int[] $SwitchMap$app$client$ui$screens$dialog$DialogResult =
            new int[DialogResult.values().length];
    public static final int[] $SwitchMap$app$client$common$main$trigger$UpdateTrigger;

    static {
        $SwitchMap$app$client$ui$screens$dialog$DialogResult[DialogResult.OK.ordinal()] = 1;
        $SwitchMap$app$client$ui$screens$dialog$DialogResult[DialogResult.CANCEL.ordinal()] = 2;
        // Sized from values(), so UpdateTrigger constants other than NOTIFICATION and SHORTCUT
        // keep the default 0.
        $SwitchMap$app$client$common$main$trigger$UpdateTrigger = new int[UpdateTrigger.values().length];
        $SwitchMap$app$client$common$main$trigger$UpdateTrigger[UpdateTrigger.NOTIFICATION.ordinal()] = 1;
        $SwitchMap$app$client$common$main$trigger$UpdateTrigger[UpdateTrigger.SHORTCUT.ordinal()] = 2;
    }
}
