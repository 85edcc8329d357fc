/*
 * Lays out EPG program rows for a RecyclerView and surrounds the contents list with an empty
 * leading item at adapter position 0 and an empty trailing item after the last program. Because of
 * those two items, adapter positions and list indices differ by one, which toContentIndex and
 * toAdapterPosition convert. Binding hides the row views, sizes rows from a height cached on the
 * first bind, and shows a more button that opens the content menu. Unless clickEnabled is set, a
 * row tap goes through PcLoginFlow before the listener receives the content id, so setListener
 * must be called before taps arrive.
 */
package app.epg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import nl.briberel.network.dtos.items.ContentModelExtended;

import app.calralio.EpgTab;
import app.login.pc.PcLoginFlow;
import app.ui.moremenu.MoreMenu;
import app.analytics.events.Screen;
import app.util.ParentalRatings;
import app.catalog.content.ContentItem;

public class EpgAdapter extends RecyclerView.Adapter<ProgramRowHolder> {

  public LayoutInflater inflater;
  /**
   * Starts as an empty list, so an adapter with no contents shows only the two empty items. Null
   * is only stored if this field is assigned directly, because the constructor and setContents
   * both skip null.
   */
  public List<ContentModelExtended> contents = new LinkedList<>();
  public ContentSelectionListener listener;
  public int rowHeight;
  /**
   * When true, row taps are ignored and onBindViewHolder marks the row content as hidden.
   */
  public boolean clickEnabled = false;

  public EpgAdapter(Context context) {
    this(context, null);
  }

  public EpgAdapter(Context context, List<ContentModelExtended> contents) {
    this.inflater = LayoutInflater.from(context);
    if (contents != null) {
      this.contents = contents;
    }
  }

  @Override
  public ProgramRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.epg_program_row_constraint, parent, false);
    ProgramRowHolder holder = new ProgramRowHolder(view, EpgTab.EPG);
    holder.hideViews();

    // Attached once per holder. onRowClicked reads the holder's position at tap time, so a
    // recycled holder reports the row it currently shows.
    holder.itemView.setOnClickListener(view1 -> onRowClicked(holder, view1));

    return holder;
  }

  private void showProgramDetail(int position, ProgramRowHolder holder, View view) {
    // Converts the adapter position bound with the more-button listener into a list index before
    // fetching the item.
    ContentModelExtended item = getContentAt(toContentIndex(position));

    // Anchor the menu at the on-screen location of the more button
    int[] outLocation = new int[2];
    holder.getMoreButton().getLocationOnScreen(outLocation);

    MoreMenu.INSTANCE.showDefaultContentMenu(
      item, true, Screen.TvGuide, outLocation[0], outLocation[1]
    );
  }

  private void notifyContentSelected(int position) {
    listener.onContentSelected(contents.get(toContentIndex(position)).getContentId());
  }

  private void onRowClicked(ProgramRowHolder programRowHolder, View view) {
    if (!clickEnabled) {
      int position = programRowHolder.getAdapterPosition();
      // Rejects the leading item (0), RecyclerView's no-position value (-1) and the trailing item
      // (size + 1). With 3 programs, only positions 1 to 3 pass.
      if (contents == null || position > contents.size() || position <= 0) {
        return;
      }
      PcLoginFlow pcFlow = PcLoginFlow.Companion.getInstance();
      // The parental-control condition (control active and isAllowedForItem true) is passed as the
      // flag of runWhenLoggedIn. The selection is reported from the callback handed over with it.
      pcFlow.runWhenLoggedIn(
          ParentalRatings.isParentalControlActive() &&
              ParentalRatings.isAllowedForItem(contents.get(toContentIndex(position))), () -> {
            notifyContentSelected(position);
          });
    }
  }

  @Override
  public void onBindViewHolder(ProgramRowHolder holder, int position) {
    // Applied on every bind so that a recycled holder reflects the current clickEnabled value.
    holder.setContentHidden(clickEnabled);

    // Cached after the first bind from the row's layout params height, and reused by every later
    // row.
    if (rowHeight == 0) {
      holder.itemView.measure(0, 0);
      rowHeight = holder.itemView.getLayoutParams().height;
    }

    // The leading and trailing items bind with null content, while program rows get their list
    // item. Only the last program, at position contents.size() (3 with 3 programs), shows its
    // divider.
    if (isSpecialPosition(position)) {
      ProgramRowHolder.bindHiddenRow(null, holder);
    } else {
      ProgramRowHolder.bindHiddenRow(getContentAt(toContentIndex(position)), holder);
      holder.setDividerVisible(
          isLastPosition(position)
      );
    }

    // View type 2 is the trailing empty item
    holder.itemView.getLayoutParams().height = getItemViewType(position) == 2 ? getFooterHeight() : rowHeight;

    // Visibility is only updated for rows that have content. The button is hidden when parental
    // control is active and the item passes isAllowedForItem; otherwise it is shown with a
    // listener that captures this bind's position.
    if (holder.getMoreButton() != null) {
      if ((getContentAt(toContentIndex(position)) != null)) {
        if (ParentalRatings.isParentalControlActive() &&
                ParentalRatings.isAllowedForItem(getContentAt(toContentIndex(position)))) {
          holder.getMoreButton().setVisibility(View.GONE);
        } else {
          holder.getMoreButton().setVisibility(View.VISIBLE);
          holder.getMoreButton().setOnClickListener(view -> showProgramDetail(position, holder, view));
        }
      }
    }
  }

  @Override
  public int getItemCount() {
    // With null contents, positions 1 to 4 report view type 0 and getContentAt returns null for
    // them, so these placeholders bind as empty program rows.
    if (contents == null) {
      // Loading placeholder
      return 5;
    }

    // Contents + an empty item at the start and another one at the end
    return contents.size() + 1 + 1;
  }

  @Override
  public long getItemId(int position) {
    // Worked example: with 3 programs, position 0 gives -1, position 4 gives -2, and positions 1
    // to 3 give each program's airing start time.
    switch (getItemViewType(position)) {
      case 1:
        // Leading empty item
        return -1;

      case 2:
        // Trailing empty item
        return -2;

      default:
        return contents.get(toContentIndex(position)).getAiringStartTime();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // 0: program, 1: leading empty item, 2: trailing empty item
    if (position < 1) {
      return 1;
    } else if (contents == null || position < contents.size() + 1) {
      // Also reached for every position after 0 when contents is null, which the five-row loading
      // placeholder relies on.
      return 0;
    }
    return 2;
  }

  public void setListener(ContentSelectionListener listener) {
    this.listener = listener;
  }

  public void setClickEnabled(boolean clickEnabled) {
    this.clickEnabled = clickEnabled;
  }

  public ContentModelExtended getContentAt(int position) {
    if (contents == null || position >= contents.size() || position < 0) {
      return null;
    }
    return contents.get(position);
  }

  public String describeItem(int position) {
    ContentItem item;
    // Takes a list index, not an adapter position. An out-of-range index yields "[Unknown]"; a
    // valid one formats as "[index, day-month 24h-time] title" with a new formatter per call.
    if (position < 0 || contents == null || position >= contents.size()) {
      return "[Unknown]";
    }

    item = getContentAt(position);
    SimpleDateFormat shortDateTime = new SimpleDateFormat("dd-MM HH:mm");
    return "[" + position + ", " + item.getAiringStartTime(shortDateTime) + "] " + item.getTitle();
  }

  public void setContents(List<ContentModelExtended> newContents) {
    // A null argument keeps the current list but still triggers a full rebind.
    if (newContents != null) {
      contents = newContents;
    }
    notifyDataSetChanged();
  }

  public int toContentIndex(int position) {
    return position - 1;
  }

  public int toAdapterPosition(int index) {
    return index + 1;
  }

  public int getFooterHeight() {
    // empty padding at the bottom
    return 0;
  }

  public List<ContentModelExtended> getContents() {
    return contents;
  }

  public final boolean isSpecialPosition(int position) {
    return getItemViewType(position) != 0;
  }

  /**
   * True only for the final program, at adapter position contents.size(); the trailing item sits
   * one position after it.
   */
  public final boolean isLastPosition(int position) {
    if (contents == null) {
      return false;
    }
    return position == contents.size() + 1 - 1;
  }

  public interface ContentSelectionListener {
    void onContentSelected(long contentId);
  }
}
