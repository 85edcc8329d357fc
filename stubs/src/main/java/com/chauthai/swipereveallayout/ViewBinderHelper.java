/*
 * Stand-in for the swipe-reveal-layout library's ViewBinderHelper (see SwipeRevealLayout.java):
 * keeps the open and locked state of recycled rows by key, so that a rebound row shows the state
 * of its key, and with "open only one" closes the other rows when one opens. Not part of the app.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private final Set<String> openKeys = new HashSet<>();
    private final Set<String> lockedKeys = new HashSet<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        // a recycled layout leaves the key it showed before
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setOnOpened(() -> onOpened(id));
        layout.setLockDrag(lockedKeys.contains(id));
        if (openKeys.contains(id)) layout.open(false);
        else layout.close(false);
    }

    private void onOpened(String id) {
        if (openOnlyOne) {
            for (String key : new HashSet<>(openKeys)) if (!key.equals(id)) closeLayout(key);
        }
        openKeys.add(id);
    }

    public void closeLayout(String id) {
        openKeys.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) layout.close(true);
    }

    public void lockSwipe(String... ids) {
        for (String id : ids) {
            lockedKeys.add(id);
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) layout.setLockDrag(true);
        }
    }

    public void unlockSwipe(String... ids) {
        for (String id : ids) {
            lockedKeys.remove(id);
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) layout.setLockDrag(false);
        }
    }
}
