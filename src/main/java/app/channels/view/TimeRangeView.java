/*
 * View contract that shows a start–end time range and its rows, reports its current position,
 * shows errors and can be told that a child is ready.
 */
package app.channels.view;

import java.util.List;

import nl.briberel.halo.dtos.modules.core.Error;

import app.catalog.tile.row.ContainerRow;
import app.presentation.base.ViewModelMarker;

public interface TimeRangeView extends ViewModelMarker {

    void showError(Error error);

    void showRange(long startTime, long endTime);

    long getPosition();

    void onChildReady();

    void showItems(List<ContainerRow> rows);

}
