/*
 * Binds program-guide rows in a RecyclerView: each holder keeps references to one row's views and
 * icon drawables, and static binder methods fill a given holder from program records. bindEpgItem
 * and bindHiddenRow work on a channel row, bindProgram on a single program, and most paths end in
 * bindChannelInfo, which sets the live, catch-up, recording and blocked state. Recording state
 * arrives later through callbacks into updateRecordingIndicator, and favourite state through
 * FavouritesController callbacks into setFavoriteChecked. The colour fields and the contentHidden
 * flag are static, so every holder shares them; the constructor writes the colours, so a holder
 * must exist before any binder reads them.
 */
package app.epg.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;
import com.varunest.sparkbutton.SparkButton;

import java.text.SimpleDateFormat;
import java.util.List;

import nl.briberel.app.views.buttons.RoundedPlayerButtonView;
import nl.briberel.app.views.progressbar.KProgressBar;
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;
import nl.briberel.halo.dtos.modules.HaloParentalControlModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;
import nl.briberel.network.dtos.items.ContentModelExtended;

import app.analytics.events.Screen;
import app.epg.EpgChannelManager;
import app.main.LocaleHolder;
import o.a.c.l.callback.Callback;
import o.a.c.favourites.FavouritesController;
import app.util.ChannelVisibility;
import app.util.ContentExtensionsKt;
import app.util.DayLabelFormatter;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.ParentalRatings;
import app.util.ProgramUtils;
import app.util.ViewUtils;
import app.parental.util.DensityUtils;
import app.catalog.content.ContentItem;
import app.catalog.tile.row.ContainerRow;
import app.calralio.EpgTab;
import app.ui.moremenu.MoreMenu;
import app.ui.recordings.detail.RecordingHelper;

/**
 * The binder methods are static and take the holder as a parameter, so one call can configure any
 * holder; many views may be absent from a given layout, which is why several are null-checked
 * before use.
 */
public class ProgramRowHolder extends RecyclerView.ViewHolder {
    /**
     * One flag for all holders: setContentHidden on any instance changes it for every row.
     * bindEpgItem ORs it with its own parameter, while bindHiddenRow reads only this field.
     */
    public static boolean contentHidden = false;

    public TextView channelNameView;
    public AppCompatTextView programTitleView;
    public AppCompatTextView programTimeView;
    public AppCompatTextView programDurationView;
    public AppCompatTextView typeTextView;
    public AppCompatImageView playIconView;
    public AppCompatImageView recordIconView;
    public AppCompatImageView channelLogoView;
    public AppCompatImageView thumbnailView;
    public final View channelLogoLayout;
    public final View channelBackground;
    public SparkButton favoriteButton;
    public AppCompatImageView moreButton;
    public KProgressBar progressBar;
    public RoundedPlayerButtonView liveButton;
    public View topShadowView;
    public View dividerView;
    public final ImageView lockIconView;
    /**
     * Built once per holder in the constructor and reused on every bind, so binding swaps
     * drawables instead of tinting new ones.
     */
    public final Drawable playIcon, lockIcon, liveIcon, unplayableIcon;
    public Drawable recordSeriesIcon;
    public Drawable recordIcon;
    /**
     * Content id last bound by bindChannelInfo, or -1 when it bound no content; recording
     * callbacks compare against it to drop answers that arrive after the holder was reused.
     */
    private long boundContentId = -1;
    /**
     * Static and written by each constructor, so the last holder created sets the values every
     * holder and every static binder reads.
     */
    public static int catchupColor, greyColor, grey2Color, whiteColor;


    /**
     * The tab decides only whether thumbnailView is looked up; any view missing from the inflated
     * layout is left null by findViewById.
     */
    public ProgramRowHolder(final View itemView, EpgTab tab) {
        super(itemView);

        channelNameView = itemView.findViewById(R.id.channel_name);
        programTimeView = itemView.findViewById(R.id.program_time);
        programTitleView = itemView.findViewById(R.id.program_title);
        programDurationView = itemView.findViewById(R.id.program_duration);
        channelLogoView = itemView.findViewById(R.id.channel_logo);
        channelLogoLayout = itemView.findViewById(R.id.channel_logo_lay);
        channelBackground = itemView.findViewById(R.id.channel_background);
        favoriteButton = itemView.findViewById(R.id.channel_favorite);
        liveButton = itemView.findViewById(R.id.player_button_live);
        typeTextView = itemView.findViewById(R.id.type_text);
        dividerView = itemView.findViewById(R.id.divider_view);

        playIconView = itemView.findViewById(R.id.play_icon);
        recordIconView = itemView.findViewById(R.id.record_icon);
        View nonPlayableOverlay = itemView.findViewById(R.id.non_playable_overlay);
        topShadowView = itemView.findViewById(R.id.top_shadow_view);

        lockIconView = itemView.findViewById(R.id.lock_icon);
        TextView marginText = itemView.findViewById(R.id.margin_text);

        progressBar = itemView.findViewById(R.id.progressbar);

        // The catch-up colour comes from the screen module, while the three greys and white come
        // from app resources; all four land in the shared static fields.
        catchupColor = HaloEpgScreenModule.get().getCatchupLabelColor();
        greyColor = itemView.getContext().getResources().getColor(R.color.grey);
        grey2Color = itemView.getContext().getResources().getColor(R.color.grey2);
        whiteColor = itemView.getContext().getResources().getColor(R.color.white);

        // The play icon is tinted with the catch-up colour, the lock and unplayable icons with
        // grey, and the live icon with the module's live label colour.
        playIcon = ViewUtils.createTintedDrawable(itemView.getContext(), R.drawable.icon_play_mini,
                catchupColor);
        lockIcon = ViewUtils.createTintedDrawable(itemView.getContext(), R.drawable.icon_lock,
                greyColor);
        liveIcon = ViewUtils.createTintedDrawable(itemView.getContext(), R.drawable.icon_play_mini,
                HaloEpgScreenModule.get().getLiveLabelColor());
        ViewUtils.createTintedDrawable(itemView.getContext(), R.drawable.icon_play_mini, greyColor);
        unplayableIcon = ViewUtils.createTintedDrawable(itemView.getContext(),
                R.drawable.icon_unable_play_mini, greyColor);
        // The recording icons are only made mutable, not tinted, so they keep their own colours.
        recordSeriesIcon = ViewUtils.createMutableDrawable(itemView.getContext(), R.drawable.icon_record_series);
        recordIcon = ViewUtils.createMutableDrawable(itemView.getContext(), R.drawable.icon_record);
        moreButton = itemView.findViewById(R.id.moreButton);

        // For any other tab thumbnailView stays null.
        if (tab == EpgTab.LIVE_TV || tab == EpgTab.WATCH_ALL || tab == EpgTab.MINI_EPG || tab == EpgTab.LIVE_ROW) {
            thumbnailView = itemView.findViewById(R.id.program_thumbnail);
        }
    }


    /**
     * Treats rowIndex as a point in time, because findProgramIndex compares it with airing start
     * and end times, then fills the row for the program airing at that moment on this channel.
     * With programs 10:00–11:00 and 11:00–12:00 and rowIndex at exactly 11:00, both bounds are
     * inclusive, so the first program is chosen. Rows with no program at that time get the no-data
     * label and return early; otherwise the tab decides whether live, recording, parental and
     * favourite state is set here or handed to bindChannelInfo.
     */
    @SuppressLint("LongLogTag")
    public static void bindEpgItem(View itemView, long rowIndex, ContainerRow row,
                                   ProgramRowHolder holder, EpgTab tab,
                                   boolean contentHidden, boolean showDuration) {
        // Copied to an array because findProgramIndex takes one; the index is then used on the
        // original list.
        final ContentModelExtended[] containers = row.getContainers().
                toArray(new ContentModelExtended[row.getContainers().size()]);
        final int containerIndex = findProgramIndex(rowIndex, containers);
        final ContentModelExtended currentContent;
        ContentModelExtended futureContent = null;

        // The next program is picked up only on MINI_EPG, and only when the matched one is not the
        // last in the row.
        if (containerIndex != -1) {
            currentContent = row.getContainers().get(containerIndex);
            if (containerIndex + 1 < row.getContainers().size()) {
                if (tab == EpgTab.MINI_EPG) {
                    futureContent = row.getContainers().get(containerIndex + 1);
                }
            }
        } else {
            currentContent = null;
        }
        // The channel comes from the row's own index, not from the program, so channel name and
        // logo still work when no program matches.
        int channelListIndex = row.getRowIndex();
        final ChannelMetadata channelMetadata =
                EpgChannelManager.getInstance().getIndexedChannel(channelListIndex, true);
        // A new 24-hour formatter per bind, using the app's chosen locale.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm", LocaleHolder.pickLocale());

        String programTitle, startTime, pictureUrl, programDuration, airingInfo, channelName;
        channelName = programTitle = startTime = pictureUrl = programDuration = airingInfo = "";
        // A row is drawn as a placeholder when the guide has not loaded data for this time, or
        // when either the shared flag or the caller's flag hides content.
        boolean isEmpty = !EpgChannelManager.getInstance().isTimeLoaded(rowIndex) || ProgramRowHolder.contentHidden ||
                contentHidden;
        // Later the text colour is set equal to the background, so these strings of spaces show
        // only as grey blocks.
        if (isEmpty) {
            channelName = channelMetadata != null ? channelMetadata.getChannelName() : "";
            // blank placeholders for the empty row
            programTitle = "        ";
            programDuration = "    ";
            startTime = "     ";
        } else if (currentContent != null) {
            channelName = currentContent.getChannelName();
            programTitle = currentContent.getTitle();
            // Built as day label, space, start time, " | ", formatted duration; for a 14:30 start
            // this gives the day label, "14:30", a bar, then the length.
            programDuration = DayLabelFormatter.INSTANCE.getDayLabel(currentContent.getAiringStartTime()) + " " +
                    currentContent.getAiringStartTime(simpleFormat) + " | " +
                    ProgramUtils.formatDurationOf(currentContent);
            startTime = currentContent.getAiringStartTime(simpleFormat);
            pictureUrl = currentContent.getPictureUrl();
            airingInfo = ProgramUtils.formatAiringTime(currentContent);

        } else {
            // No program at this time: the no-data label is the title and startTime stays empty,
            // so the time view is hidden below.
            channelName = channelMetadata != null ? channelMetadata.getChannelName() : "";
            programTitle = HaloEpgScreenModule.get().getNoDataLabel();
            pictureUrl = "";
        }
        String timeAndDuration;
        // The " | " separator is added only when programDuration is non-empty; in the no-program
        // branch it is empty, so no bar is shown. With showDuration and a 14:30 start the text
        // becomes "14:30 | " plus the formatted duration.
        if(showDuration) {
            timeAndDuration = startTime + (!programDuration.equals("") ? " | " : "") +
                    ProgramUtils.formatDurationOf(currentContent);
        }
        else{
            timeAndDuration=startTime + (!programDuration.equals("") ? " | " : "")+ programDuration;
        }

        holder.programTitleView.setText(programTitle);
        // Not every layout has a time view.
        if (holder.programTimeView != null) {
            // An empty start time keeps "00:00" in an INVISIBLE view, which still takes its layout
            // space so the row lines up with filled rows.
            if (startTime.isEmpty()) {
                holder.programTimeView.setText("00:00");
                holder.programTimeView.setVisibility(View.INVISIBLE);
            } else {
                holder.programTimeView.setText(startTime);
                holder.programTimeView.setVisibility(View.VISIBLE);
            }
        }
        // LIVE_TV, MINI_EPG and LIVE_ROW show the combined time text; other tabs show
        // programDuration alone.
        holder.programDurationView.setText((tab == EpgTab.LIVE_TV || tab == EpgTab.MINI_EPG || tab == EpgTab.LIVE_ROW)
                ? timeAndDuration : programDuration);

        // Overrides the text set just above whenever no program matched, including placeholder
        // rows.
        if (currentContent == null) {
            holder.programDurationView.setText("");
        }

        int backgroundColor;
        int textColor;

        // Placeholder rows use grey2 for both background and text, hiding the text; real rows use
        // a transparent background with white text.
        if (isEmpty) {
            backgroundColor = grey2Color;
            textColor = backgroundColor;
        } else {
            backgroundColor = Color.TRANSPARENT;
            textColor = whiteColor;
        }
        holder.programTitleView.setBackgroundColor(backgroundColor);
        holder.programTitleView.setTextColor(textColor);
        if (holder.programTimeView != null) {
            holder.programTimeView.setBackgroundColor(backgroundColor);
            holder.programTimeView.setTextColor(textColor);
        }
        // On the EPG tab a placeholder duration gets a 5dp top margin, and a real row resets it to
        // 0; the reset matters because holders are reused for other rows.
        if (isEmpty && tab == EpgTab.EPG) {
            holder.programDurationView.setText("    ");
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) holder.programDurationView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(5);
        } else if (tab == EpgTab.EPG) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) holder.programDurationView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(0);

        }
        holder.programDurationView.setBackgroundColor(backgroundColor);
        holder.programDurationView.setTextColor(textColor);
        // no channel name on the mini epg
        if (tab != EpgTab.MINI_EPG)
            holder.channelNameView.setText(channelName);
        // The logo is fetched by the channel's external id and only when channel metadata was
        // found.
        if (channelMetadata != null) {
            ImageLoader.INSTANCE.loadImageSimple(holder.channelLogoView,
                    channelMetadata.getExternalId());
        }

        // Thumbnails load only for the tabs whose constructor looked up thumbnailView, and only
        // for a non-empty URL.
        if ((tab == EpgTab.LIVE_TV || tab == EpgTab.MINI_EPG || tab == EpgTab.LIVE_ROW) && (pictureUrl != null && !pictureUrl.equals(""))) {
            ImageLoader.INSTANCE.loadImageSized(holder.thumbnailView, pictureUrl,
                    ImageLoader.ImageSize.LANDSCAPE, true);
        }

        // Without a program the row is made non-clickable and its indicators are hidden, and the
        // method returns before any recording, parental or favourite work.
        if (currentContent == null) {
            holder.playIconView.setVisibility(View.GONE);
            holder.typeTextView.setVisibility(View.GONE);
            if (holder.liveButton != null)
                ((View) holder.liveButton).setVisibility(View.INVISIBLE);
            holder.itemView.setClickable(false);
            holder.progressBar.setVisibility(View.INVISIBLE);
            return;
        } else if (tab == EpgTab.LIVE_TV || tab == EpgTab.MINI_EPG || tab == EpgTab.WATCH_ALL || tab == EpgTab.LIVE_ROW) {
            ProgramRowHolder.updateProgress(currentContent, holder);
            holder.progressBar.setActive(!ChannelVisibility.isRestrictedChannel(channelMetadata));
            holder.progressBar.requestLayout();
            if (tab != EpgTab.MINI_EPG)
                holder.typeTextView.setTextColor(ChannelVisibility.isRestrictedChannel(channelMetadata)
                        ? greyColor
                        : HaloEpgScreenModule.get().getLiveLabelColor());

            // The live button is handled only for LIVE; PAST and FUTURE rewrite the duration text
            // and hide the progress bar.
            switch (ContentExtensionsKt.getEpgContentState(currentContent)) {
                case LIVE:
                    boolean playable = !ChannelVisibility.isRestrictedChannel(channelMetadata);
                    // Outside MINI_EPG the live button is always shown and is playable and
                    // clickable unless the channel is restricted; LIVE_TV and LIVE_ROW pick
                    // different sizes, and LIVE_ROW also binds the channel info.
                    if (tab != EpgTab.MINI_EPG) {
                        holder.liveButton.setVisibility(View.VISIBLE);
                        holder.liveButton.setPlayable(playable);
                        holder.liveButton.setClickable(playable);
                        if (tab == EpgTab.LIVE_TV) {
                            holder.liveButton.applyLiveSize();
                        }
                        if (tab == EpgTab.LIVE_ROW) {
                            holder.liveButton.applyMiniEpgSize();
                            holder.liveButton.setIconSize(DensityUtils.dpToPx(12));
                            bindChannelInfo(currentContent, holder);
                        }
                    } else {
                        // On MINI_EPG the live button appears only as a non-playable marker for
                        // restricted channels; a playable live program hides the button and makes
                        // the whole row clickable instead.
                        if(!playable) {
                            holder.liveButton.setVisibility(View.VISIBLE);
                            holder.liveButton.setPlayable(false);
                            holder.itemView.setClickable(false);
                            holder.liveButton.setClickable(false);
                            holder.liveButton.applyMiniEpgSize();
                        }
                        else{
                            holder.liveButton.setVisibility(View.INVISIBLE);
                            holder.itemView.setClickable(true);
                        }
                    }

                    break;
                // A past program reads as start time, " | ", then programDuration.
                case PAST:
                    String program = startTime + " | "
                            + programDuration;
                    holder.programDurationView.setText(program);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    break;
                // A future program reads as start time followed by the airing text from
                // ProgramUtils.formatAiringTime.
                case FUTURE:
                    String programFuture =  startTime + " " + airingInfo;
                    holder.programDurationView.setText(programFuture);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            ContentModelExtended finalCurrentContent = currentContent;
            // Asks for the recording type of this content and series; accept shows the type it
            // receives, and onComplete sets the indicator to NO_RECORDING.
            RecordingHelper.INSTANCE.loadRecordingType(
                    currentContent.getContentId(),
                    currentContent.getSeriesId(),
                    new Callback<RecordingHelper.RecordingType>() {
                        @Override
                        public void accept(RecordingHelper.RecordingType recordingType) {
                            updateRecordingIndicator(recordingType, holder, finalCurrentContent);
                        }

                        @Override
                        public void onComplete() {
                            updateRecordingIndicator(RecordingHelper.RecordingType.NO_RECORDING, holder, finalCurrentContent);
                        }
                    });
            // When parental control is on and isAllowedForItem returns true, the row is shown as
            // blocked: locked live button, blocked title, no more button.
            if (ParentalRatings.isParentalControlActive() && ParentalRatings.isAllowedForItem(currentContent)) {
                holder.loadThumbnail(currentContent.getPictureUrl());
                holder.liveButton.setVisibility(View.VISIBLE);
                if (tab == EpgTab.MINI_EPG)
                    holder.liveButton.applyMiniEpgSize();
                holder.setLiveButtonStyle();
                holder.programTitleView.setText(HaloParentalControlModule.get().getBlockedItemTitle());
                if (holder.moreButton != null) {
                    holder.moreButton.setVisibility(View.GONE);
                }
            } else {
                if (holder.moreButton != null && currentContent != null) {
                    holder.moreButton.setVisibility(View.VISIBLE);
                }
            }
            // Reads the channel's favourite state now, and on click toggles it using the row's
            // channel index; both answers go through setFavoriteChecked.
            if (holder.favoriteButton != null) {
                FavouritesController.INSTANCE.checkIsFavourite(currentContent.getChannelId(),
                        isFavouriteChecked -> ProgramRowHolder.setFavoriteChecked(isFavouriteChecked,
                                holder.favoriteButton));
                holder.favoriteButton.setOnClickListener(v -> {
                    FavouritesController.INSTANCE.toggleFavourite(
                            Screen.TvGuide,
                            itemView,
                            (int) channelListIndex,
                            isChecked -> ProgramRowHolder.setFavoriteChecked(isChecked, holder.favoriteButton));
                });
            }
        } else {
            // For the remaining tabs the program, which is non-null here, is bound by
            // bindChannelInfo.
            bindChannelInfo(currentContent, holder);
        }
    }

    /**
     * Binds a row from the shared contentHidden flag only. The "###" texts are placeholders that
     * the hidden branch masks with matching text and background colours, and the visible branch
     * replaces. This method expects the layout to have a time view, since it is used without a
     * null check.
     */
    public static void bindHiddenRow(final ContentModelExtended currentContent,
                                     final ProgramRowHolder holder) {
        final SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm", LocaleHolder.pickLocale());

        // Filled first so a hidden row has text for its grey blocks even when no content is given.
        holder.programTitleView.setText("###");
        holder.programDurationView.setText("###");
        holder.programTimeView.setText("###");
        holder.programTimeView.setVisibility(View.VISIBLE);

        // Same colour scheme as bindEpgItem: hidden rows get grey2 text on grey2, visible rows
        // white on transparent.
        int backgroundColor = contentHidden ? grey2Color : Color.TRANSPARENT;
        int textColor = contentHidden ? backgroundColor : whiteColor;
        holder.programTitleView.setBackgroundColor(backgroundColor);
        holder.programTitleView.setTextColor(textColor);
        holder.programDurationView.setBackgroundColor(backgroundColor);
        holder.programDurationView.setTextColor(textColor);
        // A hidden row gets the 5dp duration margin, no indicators, and no clicks, and it never
        // reaches bindChannelInfo.
        if (contentHidden) {
            holder.programTimeView.setVisibility(View.INVISIBLE);
            holder.itemView.setClickable(false);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.programDurationView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(5);
            holder.playIconView.setVisibility(View.GONE);
            holder.typeTextView.setVisibility(View.GONE);
            if (holder.liveButton != null)
                ((View) holder.liveButton).setVisibility(View.INVISIBLE);
            holder.itemView.setClickable(false);
            holder.progressBar.setVisibility(View.INVISIBLE);

        } else {
            // A visible row becomes clickable and its duration margin resets to 0.
            holder.itemView.setClickable(true);
            holder.programTimeView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.programDurationView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(0);
            // Null content clears the texts and keeps an invisible "00:00" so the time view still
            // takes its space.
            if (currentContent == null) {
                holder.programTitleView.setText(null);
                holder.programDurationView.setText(null);
                holder.programTimeView.setText("00:00");
                holder.programTimeView.setVisibility(View.INVISIBLE);
            } else {
                holder.programTitleView.setText(currentContent.getTitle());

                holder.programDurationView.setText(
                        DayLabelFormatter.INSTANCE.getDayLabel(currentContent.getAiringStartTime()) + " " +
                                currentContent.getAiringStartTime(simpleFormat) + " | " +
                                ProgramUtils.formatDurationOf(currentContent));
                holder.programTimeView.setText(currentContent.getAiringStartTime(
                        new SimpleDateFormat("HH:mm", LocaleHolder.pickLocale())));
                holder.programTimeView.setVisibility(View.VISIBLE);
            }
            // Also runs for null content, which hides the indicators there.
            bindChannelInfo(currentContent, holder);
        }
    }

    /**
     * Sets the per-program indicators on a holder: live or catch-up label and play icon, progress
     * bar, recording icon, favourite state, lock icon and more menu. It records the bound content
     * id first so recording answers for earlier content can be dropped, and null content leaves
     * the indicators hidden.
     */
    public static void bindChannelInfo(ContentModelExtended currentContent, ProgramRowHolder holder) {
        boolean isCurrentContentNull = currentContent == null;
        // Must be written before the recording request below, so a request made by a later bind
        // replaces the id this one will compare against.
        holder.boundContentId = isCurrentContentNull ? -1 : currentContent.getContentId();

        ChannelMetadata channelMetadata = null;

        // The channel is found by the program's channel id; with null content the metadata stays
        // null and the restriction checks below get null.
        if (!isCurrentContentNull) {
            channelMetadata = EpgChannelManager.getInstance().getIndexedChannel(currentContent.getChannelId(), true);
            // Asks for this content's recording type; the answer may come after the holder is
            // reused.
            RecordingHelper.INSTANCE.loadRecordingType(
                    currentContent.getContentId(),
                    currentContent.getSeriesId(),
                    new Callback<RecordingHelper.RecordingType>() {

                        // content id at request time, to ignore answers for a rebound holder
                        private final long[] contentIds = new long[]{currentContent.getContentId()};

                        @Override
                        public void accept(RecordingHelper.RecordingType recordingType) {
                            // Drops the answer if the holder has since been bound to other
                            // content; for example, a request for content 42 that answers after
                            // the holder moved to content 57 is ignored.
                            if (holder.boundContentId != contentIds[0])
                                return;
                            updateRecordingIndicator(recordingType, holder, currentContent);
                        }

                        @Override
                        public void onComplete() {
                            // Same check for the completion case, so a reused holder keeps its own
                            // recording state.
                            if (holder.boundContentId != contentIds[0])
                                return;
                            updateRecordingIndicator(RecordingHelper.RecordingType.NO_RECORDING, holder, currentContent);
                        }
                    });
            // The favourite state is checked here only on phones.
            if (!DeviceInfo.isTablet())
                FavouritesController.INSTANCE.checkIsFavourite(currentContent.getChannelId(), isChecked ->
                        setFavoriteChecked(isChecked, holder.favoriteButton));
        }

        // The lock drawable is always set, but the view is hidden below and shown only for blocked
        // content.
        holder.lockIconView.setImageDrawable(holder.lockIcon);

        // Null content hides the play icon, label, progress bar, recording icon and more button;
        // moreButton is used here without a null check.
        if (isCurrentContentNull) {
            holder.playIconView.setVisibility(View.GONE);
            holder.typeTextView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.recordIconView.setVisibility(View.INVISIBLE);
            holder.moreButton.setVisibility(View.INVISIBLE);
        } else if (ContentExtensionsKt.isLiveNow(currentContent)) {
            // A program airing now gets the live label, icon and progress from bindLiveInfo.
            bindLiveInfo(currentContent, holder, ChannelVisibility.isRestrictedChannel(channelMetadata));
        } else if (ProgramUtils.isCatchUpAvailable(currentContent)) {
            boolean isRestrictedChannel = ChannelVisibility.isRestrictedChannel(channelMetadata);
            holder.playIconView.setVisibility(View.VISIBLE);
            holder.typeTextView.setVisibility(View.VISIBLE);
            holder.typeTextView.setText(HaloEpgScreenModule.get().getCatchupLabel());
            holder.typeTextView.setTextColor(catchupColor);
            holder.playIconView.setImageDrawable(holder.playIcon);

            holder.playIconView.setVisibility(View.VISIBLE);
            holder.playIconView.setImageDrawable(isRestrictedChannel ? holder.unplayableIcon : holder.playIcon);

            holder.typeTextView.setVisibility(View.VISIBLE);
            holder.typeTextView.setText(HaloEpgScreenModule.get().getCatchupLabel());
            holder.typeTextView.setTextColor(isRestrictedChannel ? greyColor : catchupColor);
            holder.progressBar.requestLayout();

            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // A program with neither live nor catch-up state shows no play icon, label or
            // progress.
            holder.playIconView.setVisibility(View.GONE);
            holder.typeTextView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        if (holder.channelNameView != null)
            holder.channelNameView.setEllipsize(TextUtils.TruncateAt.END);
        holder.programTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Reset on every bind because holders are reused; only the blocked branch below shows it
        // again.
        holder.lockIconView.setVisibility(View.GONE);
        holder.programTitleView.setTextColor(whiteColor);
        if (currentContent != null) {
            // Blocked content: when parental control is on and isAllowedForItem returns true, the
            // title is replaced, the lock shows and the more menu is hidden.
            if (ParentalRatings.isParentalControlActive() && ParentalRatings.isAllowedForItem(currentContent)) {
                // Calls the same check that admitted this branch, so the duration text turns grey
                // here.
                boolean grey = ParentalRatings.isAllowedForItem(currentContent);
                holder.programDurationView.setTextColor(grey ? greyColor : whiteColor);
                holder.programTitleView.setText(HaloParentalControlModule.get().getBlockedItemTitle());
                holder.lockIconView.setVisibility(View.VISIBLE);
                // For a live blocked program, a hidden or standard channel gets a grey label and
                // the unplayable icon instead of the live colours.
                boolean isHiddenOrStandardChannel = ChannelVisibility.isHiddenForCurrentProfile(channelMetadata) ||
                        ChannelVisibility.isStandardChannel(channelMetadata);
                if (holder.getMoreButton() != null) {
                    holder.getMoreButton().setVisibility(View.GONE);
                }
                if (ContentExtensionsKt.isLiveNow(currentContent)) { // live
                    holder.progressBar.setVisibility(View.VISIBLE);
                    if (holder.typeTextView != null) {
                        holder.typeTextView.setTextColor(isHiddenOrStandardChannel ? greyColor : HaloEpgScreenModule.get().getLiveLabelColor());
                    }
                    if (holder.progressBar != null)
                        holder.progressBar.requestLayout();
                    if (holder.playIconView != null) {
                        holder.playIconView.setImageDrawable(isHiddenOrStandardChannel ? holder.unplayableIcon : holder.liveIcon);
                    }
                }
            } else {
                // Unblocked content gets a more button that opens the default content menu.
                if (holder.getMoreButton() != null) {
                    holder.getMoreButton().setVisibility(View.VISIBLE);
                    // The button's position on screen is read at click time so the menu opens next
                    // to it wherever the row has scrolled.
                    holder.getMoreButton().setOnClickListener(view -> {
                        int[] customOffsetLocationPoints = new int[2];
                        holder.getMoreButton().getLocationOnScreen(customOffsetLocationPoints);
                        MoreMenu.INSTANCE.showDefaultContentMenu(currentContent, true, Screen.TvGuideChannelDetails,
                                customOffsetLocationPoints[0], customOffsetLocationPoints[1]);
                    });
                }
                holder.programDurationView.setTextColor(whiteColor);
            }
        }
    }

    /**
     * Marks a program as live: live icon and label, both greyed when the channel is restricted,
     * and a progress bar filled to the elapsed share of the airing and shown inactive for
     * restricted channels.
     */
    public static void bindLiveInfo(ContentModelExtended currentContent,
                                    ProgramRowHolder holder,
                                    boolean isRestrictedChannel) {
        holder.playIconView.setVisibility(View.VISIBLE);
        holder.playIconView.setImageDrawable(
                isRestrictedChannel ? holder.unplayableIcon : holder.liveIcon);
        holder.typeTextView.setVisibility(View.VISIBLE);

        holder.typeTextView.setText(HaloEpgScreenModule.get().getLiveLabel());
        holder.typeTextView.setTextColor(isRestrictedChannel
                ? greyColor
                : HaloEpgScreenModule.get().getLiveLabelColor());
        holder.progressBar.setVisibility(View.VISIBLE);

        // The duration is multiplied by 1000 before being passed with the airing start time to
        // compute the elapsed percentage.
        int progress = ProgramUtils.getProgressPercent(
                currentContent.getDuration() * 1000,
                currentContent.getAiringStartTime());

        holder.progressBar.setProgress(progress);
        holder.progressBar.setActive(!isRestrictedChannel);
        holder.progressBar.requestLayout();
    }

    /**
     * Binds a single program rather than a row: text, thumbnail, progress, live button by airing
     * state, recording, and blocked or more-menu state. It uses thumbnailView, liveButton,
     * progressBar and typeTextView without null checks, so the layout must contain all of them.
     */
    public static void bindProgram(ContentModelExtended currentContent, ProgramRowHolder holder) {
        // The channel comes from the program's own channel id.
        final int channelListIndex = currentContent.getChannelId();
        final ChannelMetadata channelMetadata = EpgChannelManager.getInstance().getIndexedChannel(channelListIndex, true);

        SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm", LocaleHolder.pickLocale());

        String programTitle = currentContent.getTitle();
        String startTime = currentContent.getAiringStartTime(simpleFormat);
        String pictureUrl = currentContent.getPictureUrl();
        String airingInfo = ProgramUtils.formatAiringTime(currentContent);

        holder.programTitleView.setText(programTitle);
        if (holder.programTimeView != null) {
            if (startTime.isEmpty()) {
                holder.programTimeView.setText("00:00");
                holder.programTimeView.setVisibility(View.INVISIBLE);
            } else {
                holder.programTimeView.setText(startTime);
                holder.programTimeView.setVisibility(View.VISIBLE);
            }
        }
        holder.programDurationView.setText(airingInfo);

        ImageLoader.INSTANCE.loadImageSized(holder.thumbnailView, pictureUrl,
                ImageLoader.ImageSize.LANDSCAPE, true);

        ProgramRowHolder.updateProgress(currentContent, holder);
        holder.progressBar.setActive(!ChannelVisibility.isRestrictedChannel(channelMetadata));
        holder.progressBar.requestLayout();
        holder.typeTextView.setTextColor(ChannelVisibility.isRestrictedChannel(channelMetadata)
                ? greyColor
                : HaloEpgScreenModule.get().getLiveLabelColor());
        // Every known state hands over to bindChannelInfo after styling the live button; LIVE and
        // PAST show it, playable unless the channel is restricted.
        switch (ContentExtensionsKt.getEpgContentState(currentContent)) {
            case LIVE:
                boolean playable = !ChannelVisibility.isRestrictedChannel(channelMetadata);

                holder.liveButton.setVisibility(View.VISIBLE);
                holder.liveButton.setPlayable(playable);
                holder.liveButton.setClickable(playable);
                holder.liveButton.applyMiniEpgSize();
                holder.liveButton.setIconSize(DensityUtils.dpToPx(12));
                bindChannelInfo(currentContent, holder);
                break;
            // A past program hides the progress but keeps a live button.
            case PAST:
                holder.progressBar.setVisibility(View.INVISIBLE);

                boolean isRestrictedChannel = ChannelVisibility.isRestrictedChannel(channelMetadata);

                holder.liveButton.setVisibility(View.VISIBLE);
                holder.liveButton.setPlayable(!isRestrictedChannel);
                holder.liveButton.setClickable(!isRestrictedChannel);
                holder.liveButton.applyMiniEpgSize();
                holder.liveButton.setIconSize(DensityUtils.dpToPx(12));
                bindChannelInfo(currentContent, holder);
                break;
            // A future program only sizes the live button and does not change its visibility.
            case FUTURE:
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.liveButton.applyMiniEpgSize();
                holder.liveButton.setIconSize(DensityUtils.dpToPx(12));
                bindChannelInfo(currentContent, holder);
                break;
            default:
                break;
        }

        // This recording callback sets the indicator without checking boundContentId.
        RecordingHelper.INSTANCE.loadRecordingType(
                currentContent.getContentId(),
                currentContent.getSeriesId(),
                new Callback<RecordingHelper.RecordingType>() {
                    @Override
                    public void accept(RecordingHelper.RecordingType recordingType) {
                        updateRecordingIndicator(recordingType, holder, currentContent);
                    }

                    @Override
                    public void onComplete() {
                        updateRecordingIndicator(RecordingHelper.RecordingType.NO_RECORDING, holder, currentContent);
                    }
                });
        // Same blocked rule as bindEpgItem; the lock icon that bindChannelInfo made visible is set
        // invisible here, leaving the locked live button as the lock cue.
        if (ParentalRatings.isParentalControlActive() && ParentalRatings.isAllowedForItem(currentContent)) {
            holder.loadThumbnail(currentContent.getPictureUrl());
            holder.liveButton.setVisibility(View.VISIBLE);
            holder.lockIconView.setVisibility(View.INVISIBLE);
            holder.setLiveButtonStyle();
            holder.programTitleView.setText(HaloParentalControlModule.get().getBlockedItemTitle());
            if (holder.getMoreButton() != null) {
                holder.getMoreButton().setVisibility(View.GONE);
            }
        } else {
            // The more menu is reported with the Primetime screen, while bindChannelInfo uses
            // TvGuideChannelDetails.
            if (holder.getMoreButton() != null) {
                holder.getMoreButton().setVisibility(View.VISIBLE);
                holder.getMoreButton().setOnClickListener(view -> {
                    int[] customOffsetLocationPoints = new int[2];
                    holder.getMoreButton().getLocationOnScreen(customOffsetLocationPoints);
                    MoreMenu.INSTANCE.showDefaultContentMenu(currentContent, true, Screen.Primetime,
                            customOffsetLocationPoints[0], customOffsetLocationPoints[1]);
                });
            }
        }
    }

    /**
     * Updates the progress bar of the holder from the program's airing time.
     */
    public static void updateProgress(ContentModelExtended currentContent, ProgramRowHolder holder) {
        // Null content leaves the bar as it was.
        if (currentContent == null)
            return;
        // The long multiplier 1000L keeps the scaled duration in long arithmetic.
        int progress = ProgramUtils.getProgressPercent(currentContent.getDuration() * 1000L, currentContent.getAiringStartTime());
        holder.progressBar.setProgress(progress);
    }

    /**
     * Maps a recording type to one of three indicators and shows the series icon, the single icon
     * or none; the top shadow, when present, is shown or hidden together with the record icon.
     */
    public static void updateRecordingIndicator(
            RecordingHelper.RecordingType recordingType, ProgramRowHolder holder, ContentItem item) {
        ProgramUtils.getAiringStatus(item);
        // RecordingHelper decides which indicator a recording type gets.
        RecordingHelper.IndicatorType recordingIndicator =
                RecordingHelper.INSTANCE.toIndicatorType(recordingType);

        switch (recordingIndicator) {
            case NO_INDICATOR:
                if (holder.topShadowView != null) // hiding shadowView view together with record icon
                    holder.topShadowView.setVisibility(View.GONE);
                holder.recordIconView.setVisibility(View.GONE);
                break;
            case SERIES_INDICATOR:
                if (holder.topShadowView != null) // showing shadowView view together with record icon
                    holder.topShadowView.setVisibility(View.VISIBLE);
                holder.recordIconView.setVisibility(View.VISIBLE);
                holder.recordIconView.setImageDrawable(holder.recordSeriesIcon);
                break;
            case SINGLE_INDICATOR:
                if (holder.topShadowView != null) // showing shadowView view together with record icon
                    holder.topShadowView.setVisibility(View.VISIBLE);
                holder.recordIconView.setVisibility(View.VISIBLE);
                holder.recordIconView.setImageDrawable(holder.recordIcon);
                break;
        }
    }

    /**
     * Returns -1 when no program airs at the given time.
     */
    public static long getContentIdAt(ContainerRow programChannel, long rowIndex) {
        ContentItem content = findProgramAt(rowIndex, programChannel.getContainers());
        return content != null ? content.getContentId() : -1;
    }

    public static ContentModelExtended getProgramAt(ContainerRow programChannel, long rowIndex) {
        return findProgramAt(rowIndex, programChannel.getContainers());
    }

    /**
     * Linear scan returning the index of the first program whose airing covers rowIndex, with both
     * ends inclusive; returns -1 for a null array or when nothing matches, so with 10:00–11:00 and
     * 11:00–12:00 a time of 11:00 returns 0.
     */
    public static int findProgramIndex(long rowIndex, ContentModelExtended[] programList) {
        if (programList == null) return -1;
        for (int i = 0; i < programList.length; i++) {
            // Inclusive on both ends, so a time equal to one program's end and the next one's
            // start matches the earlier program.
            if (programList[i].getAiringStartTime() <= rowIndex &&
                    programList[i].getAiringEndTime() >= rowIndex)
                return i;
        }
        return -1;
    }

    /**
     * Same inclusive first-match rule as findProgramIndex, but over a list, and it returns the
     * program itself or null.
     */
    public static ContentModelExtended findProgramAt(long timeMs, List<ContentModelExtended> containers) {
        if (containers == null)
            return null;

        for (ContentModelExtended container : containers) {
            if (container.getAiringStartTime() <= timeMs && container.getAiringEndTime() >= timeMs)
                return container;
        }
        return null;
    }

    /**
     * Ignores a null button, since favourite answers may target layouts without one.
     */
    public static void setFavoriteChecked(boolean isChecked, SparkButton favoriteButton) {
        if (favoriteButton != null)
            favoriteButton.setChecked(isChecked);
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    public RoundedPlayerButtonView getLiveButton() {
        return liveButton;
    }

    /**
     * Hides the channel column; the logo layout is hidden when present, otherwise only the logo.
     * The name view and favourite button are used without null checks.
     */
    public void hideViews() {
        if (channelBackground != null) {
            channelBackground.setVisibility(View.GONE);
        }
        // When the logo layout is present, hiding it also hides the logo inside it.
        if (channelLogoLayout != null) {
            channelLogoLayout.setVisibility(View.GONE);
        } else {
            channelLogoView.setVisibility(View.GONE);
        }
        channelNameView.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
    }

    /**
     * Returns true when the point lies inside the channel name, logo or channel background view.
     */
    public boolean tintViews(int x, int y) {

        return ViewUtils.isPointInside(channelNameView, x, y)
                || ViewUtils.isPointInside(channelLogoView, x, y)
                || ViewUtils.isPointInside(channelBackground, x, y);

    }

    /**
     * Returns whether the point lies inside the favourite button.
     */
    public boolean tintFavoriteButton(int x, int y) {
        return ViewUtils.isPointInside(favoriteButton, x, y);
    }

    public boolean tintMoreButton(int x, int y) {
        return ViewUtils.isPointInside(moreButton, x, y);
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height either
     * way.
     */
    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Writes the static flag, so it changes the hidden state for every holder, not just this one.
     */
    public void setContentHidden(boolean contentHidden) {
        ProgramRowHolder.contentHidden = contentHidden;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }

    /**
     * Greys the button's inner background and switches it to its locked look; used for blocked
     * content.
     */
    public void setLiveButtonStyle() {
        liveButton.setBackgroundColorInnerLayout(itemView.getContext().getResources().getColor(R.color.grey));
        liveButton.showLocked();
    }

    /**
     * Loads the portrait size, while the row binders load landscape thumbnails.
     */
    public void loadThumbnail(String pictureUrl) {
        ImageLoader.loadSizedImage(thumbnailView, pictureUrl, ImageLoader.ImageSize.PORTRAIT, false, true);
    }
}
