/*
 * Hosts a card with a centered RecyclerView and shows a DatePickerAdapter in it. setData sizes the
 * card, passes the listener straight to the adapter and scrolls to the selected day. The refresh
 * and clear methods delegate to the adapter when one is set.
 */
package app.ui.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import nl.briberel.app.views.common.CenterLayoutManager;

public class DatePickerDropdown extends ConstraintLayout {

    public View inflatedView;
    public RecyclerView recyclerView;
    public Context context;
    public CardView cardView;

    public DatePickerAdapter adapter;

    public DatePickerDropdown(Context context) {
        this(context,null,0);
    }

    public DatePickerDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context c){
        this.context = c;
        inflatedView = inflate(c, R.layout.dropdown_item_picker_layout,this);
        recyclerView = inflatedView.findViewById(R.id.recycler);
        cardView = inflatedView.findViewById(R.id.listContainer);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CenterLayoutManager(c));

    }

    public void scrollToSelected() {
        // Skipped before setData has run or when no day is selected.
        if (adapter != null && adapter.getSelectedPosition() != -1) {
            recyclerView.smoothScrollToPosition(adapter.getSelectedPosition());
        }
    }

    public void setData(DatePickerAdapter adapter, DatePickerAdapter.OnDateSelectedListener listener){
        this.adapter = adapter;

        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        // With fewer than 6 days the card wraps its rows. From 6 on, it takes the fixed
        // dimension's height and scrolls; for example, 7 days use the fixed height.
        params.height = adapter.getItemCount()<6? WindowManager.LayoutParams.WRAP_CONTENT:(int) context.getResources().getDimension(R.dimen.tablet_filterbar_dropdown_height);

        cardView.setLayoutParams(params);
        adapter.setOnDateSelectedListener(listener);
        recyclerView.setAdapter(adapter);

        if(adapter.getSelectedPosition()!=-1){
            recyclerView.smoothScrollToPosition(adapter.getSelectedPosition());
        }
    }

    public void refreshToday(){
        if (adapter != null) {
            // Reselects the item for the current day. No redraw is requested here, so the check
            // mark moves only once the rows are bound again.
            adapter.selectToday();
        }
        scrollToSelected();
    }

    public void clearSelection(){
        if (adapter!=null){
            // Only the flags change here; with no adapter set, this does nothing.
            adapter.clearSelection();
        }
    }

}
