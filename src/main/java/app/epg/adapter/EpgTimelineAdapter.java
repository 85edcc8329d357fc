/*
 * Shares the row layout, the offset-by-one position mapping and the empty leading and trailing
 * items of the plain EPG adapter, and also feeds a StickyHeaderAdapter with day headers. Header
 * ids are hashes of the day label of each program's airing start, so consecutive programs on the
 * same day share one header, and isGroupStart compares those ids with the previous position.
 * Header height is either passed to the constructor or measured on the first program header bind.
 * Every row tap goes through PcLoginFlow and then the ContentIdListener, which must be set
 * beforehand.
 */
package app.epg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import java.util.List;

import nl.briberel.network.dtos.items.ContentModelExtended;

import app.calralio.EpgTab;
import app.login.pc.PcLoginFlow;
import app.ui.decoration.StickyHeaderAdapter;
import app.util.DayLabelFormatter;
import app.util.ParentalRatings;
import app.parental.util.StringExtensionsKt;
import app.catalog.content.ContentItem;

/**
 * Provides the program rows of a list of programs for the epg timeline view.
 * It adds day headers and an empty item at the start and at the end of the list.
 */
public class EpgTimelineAdapter extends RecyclerView.Adapter<ProgramRowHolder> implements StickyHeaderAdapter<EpgTimelineAdapter.HeaderHolder> {
    /**
     * May be null; getItemCount then returns 5 placeholder rows, and getHeaderId returns -1 for
     * each of them.
     */
    public List<ContentModelExtended> contents;
    public LayoutInflater inflater;
    public ContentIdListener listener;

    public int rowHeight;
    /**
     * Stays 0 until the constructor receives a value or bindHeaderData measures the first program
     * header.
     */
    public int headerHeight;

    public EpgTimelineAdapter(Context context, List<ContentModelExtended> contents, int headerHeight) {
        this.inflater = LayoutInflater.from(context);
        this.contents = contents;
        this.headerHeight = headerHeight;
    }

    @Override
    public ProgramRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.epg_program_row_constraint, parent, false);
        ProgramRowHolder holder = new ProgramRowHolder(view, EpgTab.EPG);
        holder.hideViews();

        holder.itemView.setOnClickListener(view1 -> onRowClicked(holder, view1));

        return holder;
    }

    @Override
    public void onBindViewHolder(ProgramRowHolder holder, int position) {
        // Cached after the first bind from the layout params height and reused for every later
        // row.
        if(rowHeight == 0) {
            holder.itemView.measure(0, 0);
            rowHeight = holder.itemView.getLayoutParams().height;
      }

        // With 3 programs, positions 0 and 4 bind with null content, and positions 1 to 3 bind
        // list indices 0 to 2. Only position 3 shows its divider.
        if (isSpecialPosition(position)) {
            ProgramRowHolder.bindHiddenRow(null, holder);
        } else {
            ProgramRowHolder.bindHiddenRow(getContentAt(toContentIndex(position)), holder);
            holder.setDividerVisible(
                isLastPosition(position)
            );
        }

        // View type 2 is the trailing empty item
        holder.itemView.getLayoutParams().height = (getItemViewType(position) == 2) ? getFooterHeight() : rowHeight;
        // Requested after the height change so that a recycled holder is laid out again with the
        // new params.
        holder.itemView.requestLayout();
    }

    @Override
    public int getItemCount() {
        if (contents == null) {
            // Loading placeholder
            return 5;
        }

        // Contents + one empty item at the start and another one at the end
        return contents.size() + 1 + 1;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Rows scrolled to land just below the sticky day header.
     */
    public int getScrollOffset() {
        // Same value as getHeaderHeight, and therefore 0 until a header height is given or
        // measured.
        return headerHeight;
    }

    @Override
    public int getItemViewType(int position) {
        // 0: program, 1: leading empty item, 2: trailing empty item
        if (position < 1) {
            return 1;
        } else if (contents == null || position < contents.size() + 1) {
            return 0;
        }
        return 2;
    }

    public void setListener(ContentIdListener listener) {
        this.listener = listener;
    }

    public ContentModelExtended getContentAt(int position) {
        if (contents == null || position >= contents.size() || position < 0) {
            return null;
        }
        return contents.get(position);
    }

    /**
     * Unlike the plain EPG adapter, null is stored here, which switches the adapter to its
     * placeholder rows.
     */
    public void setContents(List<ContentModelExtended> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // The leading and trailing items return -1 here. Placeholder rows with null contents
        // return -1 from the check that follows.
        if (isSpecialPosition(position)) {
            // Header should be empty
            return -1;
        }

        // Two programs airing on the same day produce the same label and therefore the same hash.
        // A change of day yields a new id, which starts a new header.
        int contentPosition = toContentIndex(position);
        if (contents == null || contentPosition >= contents.size()) {
            return -1;
        }

        // Headers are grouped per day
        return DayLabelFormatter.getDayLabel(this.contents.get(contentPosition).getAiringStartTime()).hashCode();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.epg_program_row_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void bindHeaderData(HeaderHolder holder, int position) {
        if (isSpecialPosition(position)) {
            // Header should be empty
            holder.label.setText("");
        } else {
            // Placeholder rows with null contents land here and return early, keeping whatever
            // label the recycled header already showed.
            ContentItem item = getContentAt(toContentIndex(position));
            if (item == null) {
                // Not loaded yet
                return;
            }

            String label = DayLabelFormatter.INSTANCE.getRelativeDayLabel(item.getAiringStartTime());
            // The relative day label is capitalized before display, and the header is measured
            // only after its text is set.
            holder.label.setText(StringExtensionsKt.capitalizeFirstLetter(label));

            // Measure the header once to get its height
            if (headerHeight == 0) {
                holder.itemView.measure(0, 0);
                headerHeight = holder.itemView.getMeasuredHeight();
            }
        }
    }

    public final boolean isSpecialPosition(int position) {
        return getItemViewType(position) != 0;
    }

    public final boolean isLastPosition(int position) {
        if (contents == null) {
            return false;
        }
        return position == contents.size() + 1 - 1;
    }

    public int toContentIndex(int position) {
        return position - 1;
    }

    private void notifyContentClicked(int position) {
        // Reads the list item at tap time, so the id comes from the current contents list.
        listener.onContentIdSelected(contents.get(toContentIndex(position)).getContentId());
    }

    private void onRowClicked(ProgramRowHolder programRowHolder, View view) {
        int position = programRowHolder.getAdapterPosition();
        // Accepts only positions 1 to contents.size(). The leading item, the trailing item and the
        // -1 no-position value all return early.
        if (contents == null || position > contents.size() || position <= 0) {
            return;
        }

        PcLoginFlow pcFlow = PcLoginFlow.Companion.getInstance();

        // Passed to runWhenLoggedIn as its flag. The listener only learns of the tap through the
        // callback handed over with it.
        boolean requirePcLogin =
                ParentalRatings.isParentalControlActive() && ParentalRatings.isAllowedForItem(contents.get(toContentIndex(position)));

        pcFlow.runWhenLoggedIn(
                requirePcLogin, () -> notifyContentClicked(position)
        );
    }

    public int getFooterHeight() {
        // empty padding at the bottom
        return 0;
    }

    /**
     * Returns whether the item at the given position is the first item of a date group.
     *
     * @param position the adapter position
     * @return true when the item starts a new date group
     */
    public boolean isGroupStart(int position) {
        if (isSpecialPosition(position)) {
            return false;
        }

        if (toContentIndex(position) == 0) {
            return true;
        }

        // Worked example: programs at indices 0 and 1 on one day and index 2 on the next give true
        // for position 1, false for 2 and true for 3.
        return getHeaderId(position) != getHeaderId(position - 1);
    }

    public interface ContentIdListener {
        void onContentIdSelected(long contentId);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public HeaderHolder(View itemView) {
            super(itemView);

            // The header layout's root view is used directly as the label, so that layout must
            // inflate to a TextView.
            this.label = (TextView) itemView;
        }
    }
}
