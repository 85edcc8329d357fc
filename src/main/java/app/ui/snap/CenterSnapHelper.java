/*
 * Snaps a scrolled list so a chosen row lines up with the top or left edge. findSnapView picks the
 * first visible row if at least half of it, plus any header offset, is still showing; otherwise it
 * picks the next one. calculateDistanceToFinalSnap returns the scroll that brings that row's start
 * to the container start. On the vertical axis, header heights from EpgTimelineAdapter are added.
 * Both rely on the RecyclerView stored at attach time.
 */
package app.ui.snap;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSnapHelper;

import app.epg.adapter.EpgAdapter;
import app.epg.adapter.EpgTimelineAdapter;

public class CenterSnapHelper extends LinearSnapHelper {

  public ViewSizeHelper horizontalHelper;
  public ViewSizeHelper verticalHelper;

  public RecyclerView recyclerView;

  @Override
  public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
    super.attachToRecyclerView(recyclerView);
    // Kept for computeGroupOffset, so this attach must run before any snap.
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public int[] calculateDistanceToFinalSnap( RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
    int[] out = new int[2];
    if (layoutManager.canScrollHorizontally()) {
      out[0] = computeDistanceToCenter(targetView, getHorizontalHelper(layoutManager), 0);
    } else {
      out[0] = 0;
    }

    if (layoutManager.canScrollVertically()) {
      // Vertical distance is the row's start plus the header offset; a row starting 120 px down
      // with no headers gives 120, bringing its start to the top.
      out[1] =
          computeDistanceToCenter(targetView, getVerticalHelper(layoutManager), computeGroupOffset(recyclerView,targetView));
    } else {
      out[1] = 0;
    }

    return out;
  }

  @Nullable @Override public View findSnapView(RecyclerView.LayoutManager layoutManager) {
    if (layoutManager instanceof LinearLayoutManager) {
      View child = null;
      if (layoutManager.canScrollHorizontally()) {
        child = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
      } else {
        child = findCenterView(layoutManager, getVerticalHelper(layoutManager));
      }
      return child;
    }
    return super.findSnapView(layoutManager);
  }

  public final int computeGroupOffset(RecyclerView recyclerView, View view) {
   // Returns pixels, not a count: the summed header heights for the view's adapter position.
   return getHeaderCount(recyclerView,recyclerView.getChildAdapterPosition(view));
  }

  /**
   * Example: a start of 300 and an offset of 40 give 340.
   */
  public final int computeDistanceToCenter(
          View targetView, ViewSizeHelper helper, int offset) {
    final int childStart = helper.getDecoratedStart(targetView);
    final int containerStart = 0;
    return childStart - containerStart + offset;

  }

  public final ViewSizeHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
    // Built from the first layout manager passed in and reused for later calls, whatever manager
    // those pass.
    if (horizontalHelper == null) {
      horizontalHelper = ViewSizeHelper.createHorizontalHelper(layoutManager);
    }
    return horizontalHelper;
  }

  public int getHeaderCount(RecyclerView recyclerView,int adapterPos){
    if (recyclerView.getAdapter() instanceof EpgAdapter){
      return 0;
    } else{
      EpgTimelineAdapter adapter =( EpgTimelineAdapter) recyclerView.getAdapter();
      int headerCount = 0;
      // NO_POSITION gives 0. With a header height of 40, a row that starts a group and whose next
      // row also starts one gives 80.
      if (adapterPos!=-1){
        if(adapter.isGroupStart(adapterPos)){
          headerCount =headerCount + adapter.getHeaderHeight();
        }
        if(adapter.isGroupStart(adapterPos+1)){
          headerCount =headerCount + adapter.getHeaderHeight();
        }
      }
      return headerCount;

    }

  }

  public final View findCenterView(
          RecyclerView.LayoutManager layoutManager, ViewSizeHelper helper) {
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
      int firstVisibleChild = linearManager.findFirstVisibleItemPosition();
      int lastVisibleChild = linearManager.findLastCompletelyVisibleItemPosition();
      int lastChild = layoutManager.getItemCount() - 1;

      // No snap happens when nothing is visible or the last item is fully shown, so the list can
      // rest at its end.
      if (firstVisibleChild == -1 || lastVisibleChild == lastChild) {
        return null;
      }

      // get view
      final View leftChild =layoutManager.findViewByPosition(firstVisibleChild);
      int groupOffset = computeGroupOffset(recyclerView,leftChild);
      // only positions up to 1 get the group offset
      groupOffset = recyclerView.getChildAdapterPosition(leftChild) <= 1 ? groupOffset : 0;
      // With a 100 px row and no offset, an end at 60 keeps this row since 60 >= 50, while an end
      // at 30 snaps to the next row.
      if (helper.getDecoratedEnd(leftChild)+groupOffset >= helper.getDecoratedMeasurement(leftChild) / 2
          && helper.getDecoratedEnd(leftChild) > 0) {
        return leftChild;
      } else if (linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
        return null;
      } else {
        return layoutManager.findViewByPosition(firstVisibleChild + 1);
      }
    }
    else {
      return super.findSnapView(layoutManager);
    }
  }

  public final ViewSizeHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
    if (verticalHelper == null) {
      verticalHelper = ViewSizeHelper.createVerticalHelper(layoutManager);
    }
    return verticalHelper;
  }
}
