/*
 * Hosts a card with a RecyclerView laid out by CenterLayoutManager and fills it from a
 * GenreAdapter. setData must follow construction because it resizes the card built in initViews.
 * It also wires the adapter's listener and scrolls to the selected genre.
 */
package app.epg.genre;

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

/**
 * Dropdown card that shows a list of genres.
 */
public class GenreDropdown extends ConstraintLayout {

    public View inflatedView;
    public RecyclerView recyclerView;
    public Context context;
    public CardView cardView;

    public GenreAdapter adapter;
    public GenreAdapter.OnGenreSelectedListener listener;

    public GenreDropdown(Context context) {
        this(context,null,0);
    }

    public GenreDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setData(GenreAdapter adapter, GenreAdapter.OnGenreSelectedListener listener){
        this.adapter = adapter;
        this.listener = listener;

        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        // Fewer than 6 genres let the card wrap its rows. With 6 or more, the card takes the
        // dimension's fixed height and the list scrolls inside it; for example, 4 items wrap and
        // 10 use the fixed height.
        params.height = adapter.getItemCount()<6? WindowManager.LayoutParams.WRAP_CONTENT:(int) context.getResources().getDimension(R.dimen.tablet_filterbar_dropdown_height);

        cardView.setLayoutParams(params);

        adapter.setOnGenreSelectedListener(genreItem -> {
            listener.onGenreSelected(genreItem);
        });

        recyclerView.setAdapter(adapter);

        // Runs after setAdapter so the scroll targets the new list; with nothing selected, the
        // list stays at its start.
        if(adapter.getSelectedPosition()!=-1){
            recyclerView.smoothScrollToPosition(adapter.getSelectedPosition());
        }
    }

    public GenreAdapter getAdapter() {
        return adapter;
    }
}
