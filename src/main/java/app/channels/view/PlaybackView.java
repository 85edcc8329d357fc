/*
 * View contract for a time-based row screen: it reports and accepts a start time, shows rows at a
 * given position, shows a min–max position range, and shows loading and errors.
 */
package app.channels.view;

import java.util.List;

import nl.briberel.halo.dtos.modules.core.Error;

import app.catalog.tile.row.ContainerRow;
import app.presentation.base.ViewModelMarker;

public interface PlaybackView extends ViewModelMarker {

    long getStartTime();

    void showItemsAt(List<ContainerRow> rows, Long positionTimeMs);

    void setStartTime(long timestamp);

    void setLoading(boolean loading);

    void showError(Error error);

    void showRange(long minPosition, long maxPosition);
}
