/*
 * View contract for a page of container rows that can show loading, an error or its rows, and can
 * be told that a child is ready.
 */
package app.channels.view;

import java.util.List;

import nl.briberel.halo.dtos.modules.core.Error;

import app.catalog.tile.row.ContainerRow;
import app.presentation.base.ViewModelMarker;

public interface PageView extends ViewModelMarker {

    void setLoading(boolean loading);

    void showError(Error error);

    void onChildReady();

    void showItems(List<ContainerRow> rows);

}
