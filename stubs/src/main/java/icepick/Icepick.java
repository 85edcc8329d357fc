/*
 * Stand-in for Icepick (frankiesardo:icepick is not served by the registry): only the members the
 * app calls. Icepick saves and restores the fields of a target that carry its @State annotation.
 * The real one does it through helper classes its annotation processor generates; this one reads
 * the fields by reflection. A view's state is wrapped in a Bundle that holds the fields and the
 * view's own state; a target without @State fields gets its state back unchanged.
 */
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class Icepick {

    private static final String SUPER_STATE = "icepick:superState";

    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        try {
            for (Field field : stateFields(target)) {
                state.putSerializable(key(field), (Serializable) field.get(target));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        if (state == null) {
            return;
        }
        try {
            for (Field field : stateFields(target)) {
                if (state.containsKey(key(field))) {
                    field.set(target, state.getSerializable(key(field)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> Parcelable saveInstanceState(T target, Parcelable state) {
        if (stateFields(target).isEmpty()) {
            return state;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, state);
        saveInstanceState(target, bundle);
        return bundle;
    }

    public static <T> Parcelable restoreInstanceState(T target, Parcelable state) {
        if (!(state instanceof Bundle) || !((Bundle) state).containsKey(SUPER_STATE)) {
            return state;
        }
        Bundle bundle = (Bundle) state;
        restoreInstanceState(target, bundle);
        return bundle.getParcelable(SUPER_STATE);
    }

    private static List<Field> stateFields(Object target) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(State.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String key(Field field) {
        return "icepick:" + field.getDeclaringClass().getName() + "." + field.getName();
    }
}
