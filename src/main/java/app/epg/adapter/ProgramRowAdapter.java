/*
 * Backs the EPG programme list, where each position is one ContainerRow drawn by
 * ProgramRowHolder.bindEpgItem for the day set with setDayStartMillis. Lookups of a row's channel,
 * content id or programme go to ProgramRowHolder's static helpers with the same dayStartMillis, so
 * that value should be set before binding or querying. setItems, setShowDetail and
 * setDayStartMillis only store values, so the caller must notify the adapter for rows to redraw.
 * clearItems empties the list and notifies by itself.
 */
package app.epg.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import java.util.List;

import nl.briberel.network.dtos.items.ContentModelExtended;

import app.calralio.EpgTab;
import app.util.DayLabelFormatter;
import app.epg.EpgChannelManager;
import app.catalog.tile.row.ContainerRow;
import app.main.ReloadRequest;

import org.greenrobot.eventbus.EventBus;

public class ProgramRowAdapter extends RecyclerView.Adapter<ProgramRowHolder> {
    public List<ContainerRow> items;
    public View parentView;
    /**
     * Stays 0 until setDayStartMillis is called, and all binds and lookups use this value.
     */
    public long dayStartMillis;
    /**
     * Points to the holder created most recently, not the one bound most recently.
     */
    public ProgramRowHolder currentHolder;
    public boolean showDetail = false;
    public ProgramEventListener listener;

    public ProgramRowAdapter(View v, Context context, List<ContainerRow> containers) {
        this.items = containers;
        this.parentView = v;

    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the item id and also as the channel id returned by
        // getChannelIdAt.
        return items.get(position).getRowIndex();
    }


    @Override
    public ProgramRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.epg_program_row_constraint, parent, false);
        return currentHolder = new ProgramRowHolder(row, EpgTab.EPG);
    }

    /**
     * Updates the data contained in the adapter, but does not call {@link #notifyDataSetChanged()}.
     *
     * @param contents The new data set for the EPG rows
     */
    public void setItems(List<ContainerRow> contents) {
        items = contents;
    }

    public void clearItems() {
        // getItemCount() returns 0 for a null list. Until setItems is called again, getChannelIdAt,
        // getItemIdAt and getContentAt with any position other than -1 throw NullPointerException.
        items = null;
        notifyDataSetChanged();
    }

    public int getChannelIdAt(int position) {
        return items.get(position).getRowIndex();
    }

    public ProgramEventListener getListener() {
        return listener;
    }

    public long getItemIdAt(int position) {
        return ProgramRowHolder.getContentIdAt(items.get(position), dayStartMillis);
    }

    public ContentModelExtended getContentAt(int position) {
        // -1 stands for no position and yields null without reaching the list.
        if (position == -1) {
            return null;
        }
        return ProgramRowHolder.getProgramAt(items.get(position), dayStartMillis);
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    @Override
    public void onBindViewHolder(ProgramRowHolder holder, int position) {
        // showDetail is read at bind time, so a change made through setShowDetail shows only on
        // rows that are bound again.
        ProgramRowHolder.bindEpgItem(parentView, dayStartMillis, items.get(position), holder, EpgTab.EPG, showDetail, false);
        // Every bind hands a REFRESH_EPG_DAY ReloadRequest to EventBus.getDefault().post(). The reason is
        // EPG_DAY_FAILED while the day's time counts as requested and EPG_DAY_OK otherwise.
        if (EpgChannelManager.getInstance().isTimeRequested(dayStartMillis)) {
            final Bundle bundle = new Bundle();
            bundle.putInt("DAY", DayLabelFormatter.INSTANCE.daysFromToday(dayStartMillis));
            EventBus.getDefault().post(new ReloadRequest(ReloadRequest.ReloadAction.REFRESH_EPG_DAY, ReloadRequest.ReloadReason.EPG_DAY_FAILED));
        } else {
            EventBus.getDefault().post(new ReloadRequest(ReloadRequest.ReloadAction.REFRESH_EPG_DAY, ReloadRequest.ReloadReason.EPG_DAY_OK));
        }

    }

    public void setListener(ProgramEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The null check lets clearItems leave the adapter empty instead of failing on size().
        return items == null ? 0 : items.size();
    }

    public void setDayStartMillis(long dayStartMillis) {
        this.dayStartMillis = dayStartMillis;
    }

    /**
     * Stored by setListener and returned by getListener, but nothing in this adapter calls it.
     */
    public interface ProgramEventListener {

        void onEventIndexChanged(int position);

        void onProgramSelected(long epgTimeMillis);
    }
}
