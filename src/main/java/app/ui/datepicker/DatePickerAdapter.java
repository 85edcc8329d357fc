/*
 * Lists days as relative day labels, with a check mark on the selected one, for a dropdown. The
 * DateItem list is shared with the caller and holds the selection. A row click clears every flag,
 * sets the clicked item, notifies the listener and redraws all rows. selectDate, selectToday and
 * clearSelection change only the flags, matching by calendar day, so the list must be redrawn
 * afterwards to show them.
 */
package app.ui.datepicker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import com.annimon.stream.Stream;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;

import app.util.DayLabelFormatter;
import app.util.DeviceInfo;
import app.util.ViewUtils;
import app.parental.util.StringExtensionsKt;

/*
    This adapter is for the tablet dropdown box.
 */
public class DatePickerAdapter extends RecyclerView.Adapter<DatePickerAdapter.DateViewHolder> {

    public final int checkmarkColor;

    public final List<DateItem> dates;

    public DatePickerAdapter.OnDateSelectedListener listener;


    /**
     * Read once per adapter; on tablets the selected row also gets a warm grey background.
     */
    public boolean highlightSelected = DeviceInfo.isTablet();


    public Typeface selectedTypeface;
    public Typeface regularTypeface;

    public DatePickerAdapter(Context c, @NonNull List<DateItem> dates) {
        this.dates = dates;
        // The check icon tint comes from the EPG screen module at construction and stays fixed.
        checkmarkColor = HaloEpgScreenModule.get().getCheckmarkColor();

        selectedTypeface = ResourcesCompat.getFont(c, R.font.kpn_metric_semibold);
        regularTypeface = ResourcesCompat.getFont(c, R.font.kpn_metric_regular);
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public ImageView checkIcon;


        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.text);
            checkIcon = itemView.findViewById(R.id.checkbox);

        }
    }

    private void onItemClicked(DatePickerAdapter.DateViewHolder holder,View view){
        // Rows with no adapter position are ignored. The position is read at click time so it
        // matches the row's current item.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        Stream
                .of(dates)
                .forEach(dateItem -> dateItem.setSelected(false));
        dates.get(holder.getAdapterPosition()).setSelected(true);

        if (listener != null) {
            listener.onDateSelected(dates.get(holder.getAdapterPosition()));
        }
        // All rows are redrawn because the previously selected row's position is not kept.
        DatePickerAdapter.this.notifyDataSetChanged();

    }

    /**
     * Returns the position of the selected item.
     * @return position of the selected item, or -1 if none is selected.
     */
    public int getSelectedPosition(){
        for (int x =0;x<getItemCount();x++){
            if (dates.get(x).isSelected()){
                return x;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public void onBindViewHolder(final DatePickerAdapter.DateViewHolder holder, int position) {

        final DateItem date = dates.get(position);
        // The label is derived from the date's epoch milliseconds and gets its first letter
        // capitalized.
        holder.dateText.setText(StringExtensionsKt.capitalizeFirstLetter(DayLabelFormatter.INSTANCE.getRelativeDayLabel(date.getDate().getTime())));


        if (date.isSelected()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.dateText.setTypeface(selectedTypeface);
        } else {
            holder.dateText.setTypeface(regularTypeface);
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        // Resource 0 removes the highlight, which a recycled row could otherwise keep from a
        // selected day.
        holder.dateText.setBackgroundResource(((date.isSelected()) && highlightSelected)?R.color.warmgrey: 0);

        holder.itemView.setOnClickListener(view -> DatePickerAdapter.this.onItemClicked(holder,view));
    }

    @NonNull
    @Override
    public DatePickerAdapter.DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_date_picker_item_layout, null);

        DatePickerAdapter.DateViewHolder viewHolder = new DatePickerAdapter.DateViewHolder(item);

        ViewUtils.setTintedImage(viewHolder.checkIcon, item.getContext(), R.drawable.icon_check, checkmarkColor);

        return viewHolder;
    }

    public void setOnDateSelectedListener(@Nullable DatePickerAdapter.OnDateSelectedListener listener){
        this.listener=listener;

    }


    public void selectDate(@NonNull Date date){
        // Both calendars use the default time zone, so day boundaries are those of the device.
        Calendar calendar = Calendar.getInstance();
        Calendar selectedDay = Calendar.getInstance();
        selectedDay.setTime(date);

        for (DateItem item : dates){
            calendar.setTime(item.date);
            // Only the day is compared and times are ignored, so an item at midnight matches a
            // date at 14:00 on that day. The year check keeps day 32 of one year from matching day
            // 32 of the next. Every item is set, so all others are cleared, and if none matches
            // nothing stays selected.
            item.setSelected(calendar.get(Calendar.DAY_OF_YEAR)==selectedDay.get(Calendar.DAY_OF_YEAR)&& calendar.get(Calendar.YEAR) ==selectedDay.get(Calendar.YEAR));
        }
    }

    public void selectToday(){
        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Today is taken from the clock on each call, so after midnight a refresh moves the
        // selection to the new day.
        today.setTime(new Date());

        for (DateItem item : dates){
            calendar.setTime(item.date);
            item.setSelected(calendar.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)&& calendar.get(Calendar.YEAR) ==today.get(Calendar.YEAR));
        }
    }

    public void clearSelection(){
        for (DateItem dateItem : dates){
            dateItem.setSelected(false);
        }

    }

    public interface OnDateSelectedListener{

        void onDateSelected(DateItem dateItem);
    }

}
