/*
 * Shows a single-choice list of genres, where each row has a name, a check mark and, when enabled,
 * a star on the second row. The GenreItem list is shared with the caller and holds the selection
 * state. A row click clears every item's flag, sets the clicked one, tells the listener and
 * redraws all rows, and binding reads the flags to pick the check mark, typeface, colour and star
 * tint. selectPosition and clearSelection change only the flags, so the caller must redraw the
 * list to show them.
 */
package app.epg.genre;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import com.annimon.stream.Stream;

import java.util.List;

import nl.briberel.halo.dtos.modules.HaloMoviesModule;

import app.util.DeviceInfo;
import app.util.ViewUtils;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

  /**
   * Tint for the check icon, set once per row in onCreateViewHolder, and for the star when its row
   * is selected.
   */
  public final int checkmarkColor;
  public final List<GenreItem> items;
  public Context context;
  public OnGenreSelectedListener listener;
  public boolean showStar;
  public Typeface selectedTypeface;
  public Typeface regularTypeface;

  public GenreAdapter(Context c, @NonNull List<GenreItem> items, int color, boolean showStar) {
    DeviceInfo.isTablet();
    this.items = items;
    this.context = c;
      this.showStar = showStar;
    this.checkmarkColor = color;
    selectedTypeface = ResourcesCompat.getFont(c, R.font.kpn_metric_semibold);
    regularTypeface = ResourcesCompat.getFont(c, R.font.kpn_metric_regular);
  }

  public static class GenreViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public ImageView checkIcon;
    public ImageView starIcon;

    public GenreViewHolder(View itemView) {
      super(itemView);

      nameText = itemView.findViewById(R.id.text);
      starIcon = itemView.findViewById(R.id.image);
      checkIcon = itemView.findViewById(R.id.checkbox);
    }
  }

  /**
   * Returns the position of the selected item.
   * @return Position of selected item in the RecyclerView, or -1 if none is selected
   */
  public int getSelectedPosition() {
    // The scan stops at the first flagged item, so if several are flagged the lowest index is
    // returned; an empty list gives -1.
    for (int i = 0; i < getItemCount(); i++) {
      if (items.get(i).isSelected()) {
        return i;
      }
    }
    return -1;
  }

  private void onItemClicked(GenreAdapter.GenreViewHolder holder, View view) {
    // Clicks on a row with no adapter position, such as one being removed, are ignored. The
    // position is read at click time, not captured at bind, so a moved row still maps to its
    // current item.
    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
      return;
    }
    Stream.of(items)
            .forEach(item -> item.setSelected(false));
    items.get(holder.getAdapterPosition()).setSelected(true);

    if (listener != null) {
      listener.onGenreSelected(items.get(holder.getAdapterPosition()));
    }

    // Every row is redrawn because the previously checked row also changed and its position is not
    // tracked.
    GenreAdapter.this.notifyDataSetChanged();
  }


  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(final GenreAdapter.GenreViewHolder holder, int position) {
    final GenreItem  item  = items.get(position);

    holder.nameText.setText(item.getDisplayName());

    if (item.isSelected()) {
      holder.checkIcon.setVisibility(View.VISIBLE);
      holder.nameText.setTypeface(selectedTypeface);
      // The star is hidden before the position test because a recycled holder may still show the
      // star from row 1.
      holder.starIcon.setVisibility(View.GONE);
      holder.nameText.setTextColor(HaloMoviesModule.get().getFilterActiveColor());
      if (position == 1 && this.showStar) { // star for the second item
        holder.starIcon.setImageResource(R.drawable.icon_star);
        ImageViewCompat.setImageTintList(holder.starIcon, ColorStateList
                .valueOf(checkmarkColor));
        holder.starIcon.setVisibility(View.VISIBLE);
      }
    } else {
      holder.nameText.setTypeface(regularTypeface);
      // INVISIBLE rather than GONE keeps the check mark's space in the row layout.
      holder.checkIcon.setVisibility(View.INVISIBLE);
      holder.nameText.setTextColor(context.getResources().getColor(R.color.subtle_grey));
      holder.starIcon.setVisibility(View.GONE);
      if (position == 1 && this.showStar) {
        holder.starIcon.setImageResource(R.drawable.icon_star);
        ImageViewCompat.setImageTintList(holder.starIcon, ColorStateList
                .valueOf(ContextCompat.getColor(holder.starIcon.getContext(),R.color.subtle_grey)));
        holder.starIcon.setVisibility(View.VISIBLE);
      }
    }

    // Resource 0 removes any background the row view has.
    holder.itemView.setBackgroundResource(0);

    holder.itemView.setOnClickListener(view -> GenreAdapter.this.onItemClicked(holder, view));
  }

  @NonNull
  @Override
  public GenreAdapter.GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View item = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.dropdown_genres_picker_item_layout, null);
    GenreAdapter.GenreViewHolder viewHolder = new GenreAdapter.GenreViewHolder(item);
    // This is done only at creation, since the tint colour is final for this adapter.
    ViewUtils.setTintedImage(viewHolder.checkIcon, item.getContext(), R.drawable.icon_check, checkmarkColor);
    return viewHolder;
  }

  /**
   * Deselects the currently selected item and selects the given position.
   * @param pos selected position
   */
  public void selectPosition(int pos) {
    // Only the first flagged item is cleared. A pos of -1 leaves nothing selected, and any other
    // pos outside the list makes List.get throw.
    if (getSelectedPosition() != -1) {
      items.get(getSelectedPosition()).setSelected(false);
    }

    if (pos != -1) {
      items.get(pos).setSelected(true);
    }
  }


  public void setOnGenreSelectedListener(@Nullable GenreAdapter.OnGenreSelectedListener listener) {
    this.listener = listener;
  }

  public void clearSelection() {
    for (GenreItem genreItem : items) {
      genreItem.setSelected(false);
    }
  }

  public interface OnGenreSelectedListener {

    void onGenreSelected(GenreItem genreItem);
  }

}
