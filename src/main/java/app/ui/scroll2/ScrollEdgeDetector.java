/*
 * Contract for asking whether a scrollable view sits at its start or end edge, and which view is
 * watched.
 */
package app.ui.scroll2;

import android.view.View;

public interface ScrollEdgeDetector {

    View getView();

    boolean isAtEnd();

    boolean isAtStart();
}
