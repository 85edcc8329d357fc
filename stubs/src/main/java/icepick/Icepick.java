/*
 * Stand-in for Icepick (frankiesardo:icepick is not served by the registry): only the members the
 * app calls. Icepick saves and restores the fields of a target that carry its @State annotation,
 * through helper classes its annotation processor generates. The app declares no @State field, so
 * there is nothing to save: saving hands the state back unchanged and restoring leaves the target
 * as it is.
 */
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

public final class Icepick {

    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
    }

    public static <T> Parcelable saveInstanceState(T target, Parcelable state) {
        return state;
    }

    public static <T> Parcelable restoreInstanceState(T target, Parcelable state) {
        return state;
    }
}
