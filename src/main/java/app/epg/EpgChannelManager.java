/*
 * Holds the program guide state in one shared instance: the full channel list with an id index, a
 * filtered subset picked by a saved filter preference with its own index, program lists per row
 * index, and per-day load and request flags keyed by day of year. setChannels stores the list,
 * rebuilds the id index, then applies the filter, which rebuilds the filtered index and invokes
 * the caller's completion callback (for favorites, from inside the favorites id callback). Loading
 * goes through EpgInteractor: requestData clears the load state and loads the default range unless
 * a load is pending, while requestDay queues days that loadRequestedDays turns into offsets from
 * today. The static getCurrentProgram reads the shared instance, so getInstance must have run
 * first.
 */
package app.epg;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;
import nl.briberel.network.dtos.items.ContentModelExtended;

import app.util.CalendarUtils;
import app.util.DayBounds;
import app.util.DayLabelFormatter;
import app.parental.util.StringExtensionsKt;
import app.prefs.PrefsHelper;
import app.epg.filter2.EpgFilter;
import app.content.loaders.EpgInteractor;
import o.a.c.favourites.FavouritesController;
import app.catalog.tile.row.ContainerRow;
import app.catalog.content.ContentOption;

public class EpgChannelManager {

    // region [L]: Categories

    public static EpgChannelManager instance;
    /**
     * Keyed by Calendar DAY_OF_YEAR; set true by markDayLoaded, and a missing key reads as false.
     */
    public SparseBooleanArray loadedDays = new SparseBooleanArray();
    /**
     * Days queued by requestDay; loadRequestedDays sets each back to false as it issues that day's
     * load.
     */
    public SparseBooleanArray requestedDays = new SparseBooleanArray();
    /**
     * Keyed by ContainerRow row index and filled by setCategories; getCategoriesWithChannels
     * treats the same index as a channel id.
     */
    public SparseArray<List<ContentModelExtended>> programsByChannel = new SparseArray<>();

    /**
     * Null means no categories yet, which hasCategories and isFullyLoaded test.
     */
    public List<ContainerRow> categories;

    // endregion

    // region [L]: Channels

    public SparseArray<ChannelMetadata> channelsById;

    /**
     * Null until setChannels; hasChannels checks only for null, so an empty list still counts as
     * having channels.
     */
    public List<ChannelMetadata> allChannels;
    /**
     * With the ALL filter this is the same list object as allChannels; with OOH or favorites, an
     * empty match leaves the previous value in place.
     */
    public List<ChannelMetadata> filteredChannels;

    /**
     * Rebuilt from filteredChannels by rebuildFilteredIndex whenever a filter is applied.
     */
    public SparseArray<ChannelMetadata> filteredChannelsById;

    // endregion

    // region [L]: Loading

    public boolean pending;

    // endregion

    public static EpgChannelManager getInstance() {
        // Created lazily on first call; getCurrentProgram uses the static field directly and
        // depends on this having run.
        if (instance == null) {
            instance = new EpgChannelManager();
        }
        return instance;
    }

    public EpgChannelManager() {
        // Puts every load, channel and category field into its empty state.
        reset();
    }

    /**
     * Ids are sorted ascending in place, so the filtered order follows channel id rather than
     * allChannels order; ids missing from the full index are skipped, and if none remain the
     * previous filteredChannels is kept. Returns Unit to fit the Kotlin callback type.
     */
    private Unit applyFavoriteFilter(Function0<Unit> onComplete, List ids) {
        Collections.sort(ids);
        final List<ChannelMetadata> items = new ArrayList<>();
        // Unchecked cast: every element of the raw list must be an Integer.
        for (Integer id : (List<Integer>) ids) {
            final ChannelMetadata metadata = getIndexedChannel(id, false);
            if (metadata != null) {
                items.add(metadata);
            }
        }
        if (items.size() > 0) {
            filteredChannels = items;
        }
        rebuildFilteredIndex(onComplete);
        return Unit.INSTANCE;
    }

    /**
     * A time of 0 means now. Example: programs 10:00–11:00 and 11:00–12:00; at 10:59:59, within
     * 1750 ms of the first end, the second program is returned as current.
     */
    public static ContentModelExtended getCurrentProgram(int channelId, long timeInMillis) {
        List<ContentModelExtended> programs = instance.getPrograms(channelId);
        if (programs == null || programs.size() == 0) {
            return null;
        }
        if (timeInMillis == 0) {
            timeInMillis = Calendar.getInstance().getTimeInMillis();
        }
        int currentProgramPos = findProgramIndex(timeInMillis, programs);

        if (currentProgramPos >= 0) {
            boolean isAfterEndTime = CalendarUtils.isAfter(timeInMillis, programs.get(currentProgramPos).getAiringEndTime());
            boolean isAfterStartTime = CalendarUtils.isAfter(timeInMillis, programs.get(currentProgramPos).getAiringStartTime());
            // close to or past the end of the current program: the next one counts as current
            if (CalendarUtils.isWithinWindow(programs.get(currentProgramPos).getAiringEndTime(), timeInMillis, 1750L) || isAfterEndTime) {
                // Only when a following entry exists; otherwise control falls through to the check
                // on the found program.
                if (programs.size() > (currentProgramPos + 1)) {
                    return programs.get(currentProgramPos + 1);
                }
            }

            // Returns the found program only when the time is past its start and not past its end;
            // a gap, a time before the first start, or a time after the last end gives null.
            if (!isAfterEndTime && isAfterStartTime) {
                return programs.get(currentProgramPos);
            }
        }
        return null;
    }

    /**
     * Assumes programs sorted by time. Returns 0 for a null or empty list, and 0 for any time up
     * to the first end, even before its start. Returns the last index for any time at or after the
     * last start, even past its end, and -1 for a gap. Example: [8–9], [10–11], [11–12] at 9:30:
     * not ≤ 9, not ≥ 11, no entry contains it, so -1.
     */
    public static int findProgramIndex(long timeInMillis, List<ContentModelExtended> programs) {
        if (programs == null || programs.size() == 0) {
            return 0;
        }
        // check exact first end time
        if (timeInMillis <= programs.get(0).getAiringEndTime()) {
            return 0;
        }

        // check last start time
        if (timeInMillis >= programs.get(programs.size() - 1).getAiringStartTime()) {
            return programs.size() - 1;
        }
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getAiringStartTime() <= timeInMillis && timeInMillis < programs.get(i).getAiringEndTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null list or an out-of-range position, including -1, gives null.
     */
    public ChannelMetadata getChannelAt(int position, boolean filtered) {
        return filtered ? channelAt(filteredChannels, position) : channelAt(allChannels, position);
    }

    public final ChannelMetadata channelAt(List<ChannelMetadata> channels, int position) {
        if (channels == null || position < 0 || position >= channels.size()) {
            return null;
        }
        return channels.get(position);
    }

    public boolean hasChannels() {
        return allChannels != null;
    }

    public List<ChannelMetadata> getChannels(boolean filtered) {
        return filtered ? filteredChannels : allChannels;
    }

    public int getChannelCount(boolean filtered) {
        return sizeOf(filtered ? filteredChannels : allChannels);
    }

    public final int sizeOf(List<ChannelMetadata> channels) {
        if (channels == null) {
            return 0;
        }
        return channels.size();
    }

    /**
     * One second before the value getTodayStart returns.
     */
    public long getLastSecondTime() {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(getTodayStart());

        c.add(Calendar.SECOND, -1);
        return c.getTimeInMillis();
    }

    /**
     * Start of today moved back daysAvailablePast days, then normalized to the start of that day
     * again; e.g. past = 7 gives the start of the day seven days back.
     */
    public long getPastLimitTime(HaloEpgScreenModule paramsModule) {
        Calendar c = Calendar.getInstance();
        DayBounds.toStartOfDay(c);
        c.add(Calendar.DAY_OF_MONTH, -paramsModule.getDaysAvailablePast());
        DayBounds.toStartOfDay(c);
        return c.getTimeInMillis();
    }

    /**
     * Start of today moved forward daysAvailableFuture days, then moved to the end of that day.
     */
    public long getFutureLimitTime(HaloEpgScreenModule paramsModule) {
        Calendar c = Calendar.getInstance();
        DayBounds.toStartOfDay(c);
        c.add(Calendar.DAY_OF_MONTH, paramsModule.getDaysAvailableFuture());
        DayBounds.toEndOfDay(c);
        return c.getTimeInMillis();
    }

    public long getTodayStart() {
        Calendar c = Calendar.getInstance();
        DayBounds.toStartOfDay(c);
        return c.getTimeInMillis();
    }

    /**
     * Every offset from -past to +future inclusive must be marked loaded; with past 7 and future
     * 3, eleven days are checked, stopping at the first missing one.
     */
    public final boolean isAllDaysLoaded() {

        int daysAvailablePast = HaloEpgScreenModule.Companion.get().getDaysAvailablePast();
        int daysAvailableFuture = HaloEpgScreenModule.Companion.get().getDaysAvailableFuture();

        boolean isDaysLoaded;

        for (int i = -daysAvailablePast; i <= daysAvailableFuture; i++) {
            EpgChannelManager manager = getInstance();
            isDaysLoaded = manager.isDayLoaded(DayLabelFormatter.getDayOfYearOffset(i));
            if (!isDaysLoaded) {
                return false;
            }
        }
        return true;
    }

    public List<ContainerRow> getCategories() {
        return categories;
    }

    public boolean isDayRequested(int day) {
        return requestedDays.get(day);
    }

    public boolean isDayLoaded(int day) {
        return loadedDays.get(day);
    }

    /**
     * Only the day of year is compared, so the same date in another year shares a flag.
     */
    public boolean isTimeRequested(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return isDayRequested(calendar.get(Calendar.DAY_OF_YEAR));
    }

    public boolean isTimeLoaded(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return isDayLoaded(calendar.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * While a load is pending, only the global listener is swapped so the running load reports to
     * the new one; otherwise day flags and categories are cleared before the default range is
     * loaded.
     */
    public void requestData(EpgInteractor.EpgUiListener listener) {
        if (pending) {
            EpgInteractor.EpgInteractorCompanion.setGlobalListener(listener);
        } else {
            clearLoadState();
            EpgInteractor interactor = new EpgInteractor(listener);
            interactor.loadDefaultRange();
        }
    }

    /**
     * The listener swap happens when pending, but the loop runs either way. Each requested day is
     * reset in both maps and loaded by its signed offset from today.
     */
    public void loadRequestedDays(EpgInteractor.EpgUiListener listener) {
        if (pending) {
            EpgInteractor.EpgInteractorCompanion.setGlobalListener(listener);
        }
        for (int i = 0; i < requestedDays.size(); i++) {
            int day = requestedDays.keyAt(i);
            if (requestedDays.get(day)) {
                loadedDays.put(day, false);
                requestedDays.put(day, false);
                Calendar today = Calendar.getInstance();
                int diff = day - today.get(Calendar.DAY_OF_YEAR);
                // Example: today is day 360 of 365, past limit 7, requested day 2: diff -358 is
                // below -7, so 365 is added, giving 7.
                if (diff < -HaloEpgScreenModule.Companion.get().getDaysAvailablePast()) {
                    // the requested day falls in the next year
                    diff += today.getActualMaximum(Calendar.DAY_OF_YEAR);
                } else if (diff > HaloEpgScreenModule.Companion.get().getDaysAvailableFuture()) {
                    // the requested day falls in the previous year
                    today.add(Calendar.YEAR, -1);
                    // Uses the previous year's length because today was moved back a year; e.g.
                    // today day 3, requested 360, future limit 7: 357 − 365 = -8.
                    diff -= today.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                new EpgInteractor(listener).loadDay(diff);
            }
        }
    }

    /**
     * Each row's containers are stored under its row index; entries for indices not in the new
     * rows are kept, and only a null list clears the map.
     */
    public void setCategories(List<ContainerRow> containerRows) {
        this.categories = containerRows;
        if (containerRows != null) {
            for (ContainerRow row : containerRows) {
                programsByChannel.put(row.getRowIndex(), row.getContainers());
            }
        } else {
            programsByChannel = new SparseArray<>();
        }
    }

    public void requestDay(int day) {
        requestedDays.put(day, true);
    }

    /**
     * The filter id comes from the user preference "filter_value", defaulting to 0, and is mapped
     * by EpgFilter.fromId.
     */
    public void setChannels(List<ChannelMetadata> channels, Function0<Unit> onComplete) {
        allChannels = channels;
        rebuildChannelIndex();
        EpgFilter filter = EpgFilter.Companion.fromId(PrefsHelper.getUserPrefs().getInt("filter_value", 0));
        applyFilter(filter, onComplete);
    }

    public void markDayLoaded(int day) {
        loadedDays.put(day, true);
        DayLabelFormatter.getDayOfYearOffset(0);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isChannelsEmpty() {
        return allChannels == null || allChannels.isEmpty();
    }

    /**
     * Calls onComplete at the end, so onComplete must be non-null.
     */
    public final void rebuildFilteredIndex(Function0<Unit> onComplete) {
        filteredChannelsById = new SparseArray<>();
        if (filteredChannels != null) {
            for (ChannelMetadata channel : filteredChannels) {
                filteredChannelsById.put(channel.getChannelId(), channel);
            }
        }

        onComplete.invoke();
    }

    /**
     * ALL shares the full list; OOH keeps channels with the OOH content option, and an empty
     * result leaves filteredChannels as it was; FAVORITES hands the work to the favorites id
     * callback.
     */
    public final void applyFilter(EpgFilter filter, Function0<Unit> onComplete) {
        switch (filter) {
            case ALL:
                filteredChannels = allChannels;
                rebuildFilteredIndex(onComplete);
                break;

            case OOH:
                if (allChannels != null) {
                    List<ChannelMetadata> items = new ArrayList<>();

                    for (ChannelMetadata channel : allChannels) {
                        if (channel.hasContentOption(ContentOption.OOH)) {
                            items.add(channel);
                        }
                    }

                    if (items.size() > 0) {
                        filteredChannels = items;
                    }
                }
                rebuildFilteredIndex(onComplete);
                break;

            case FAVORITES:
                if (allChannels != null) {
                    FavouritesController.loadFavoriteIds(favorites -> applyFavoriteFilter(onComplete, favorites));
                }
                break;

            default:
                break;
        }
    }

    /**
     * A duplicate channel id keeps the later channel in the index.
     */
    public final void rebuildChannelIndex() {
        channelsById = new SparseArray<>();
        if (allChannels != null) {
            for (ChannelMetadata channel : allChannels) {
                channelsById.put(channel.getChannelId(), channel);
            }
        }
    }

    /**
     * Unlike clearLoadState, this also drops channels, their index and the program map; neither
     * touches the filtered list or its index.
     */
    public void reset() {
        allChannels = null;
        channelsById = new SparseArray<>();
        pending = false;
        programsByChannel = new SparseArray<>();
        categories = null;
        loadedDays = new SparseBooleanArray();
        requestedDays = new SparseBooleanArray();
    }

    public void clearLoadState() {
        loadedDays = new SparseBooleanArray();
        requestedDays = new SparseBooleanArray();
        pending = false;
        categories = null;
    }

    public boolean isFullyLoaded() {
        return categories != null && !pending && isAllDaysLoaded();
    }

    public boolean hasCategories() {
        return categories != null;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * The indexOfKey check returns null for an absent id before reading the index.
     */
    public final ChannelMetadata findChannel(SparseArray<ChannelMetadata> index, int channelId) {
        if (index == null || index.indexOfKey(channelId) < 0) {
            return null;
        }
        return index.get(channelId);
    }

    public ChannelMetadata getIndexedChannel(Integer channelId, boolean filtered) {
        return filtered ? findChannel(filteredChannelsById, channelId) : findChannel(channelsById, channelId);
    }

    /**
     * Builds an order-independent key of sorted ids, e.g. channels 7, 3, 12 give "3,7,12"; an
     * empty list gives the same "" as null.
     */
    public final String channelIdsKey(List<ChannelMetadata> channels) {
        if (channels == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int[] ids = new int[channels.size()];

        for (int i = 0; i < channels.size(); i++) {
            ids[i] = channels.get(i).getChannelId();
        }
        Arrays.sort(ids);

        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]);
            if (i != ids.length - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    public String getChannelIdsKey(boolean filtered) {
        return filtered ? channelIdsKey(filteredChannels) : channelIdsKey(allChannels);
    }

    /**
     * Returns -1 when the list is null; a non-null list must hold at least one channel or get(0)
     * throws.
     */
    public int getFirstChannelId(boolean filtered) {
        int channelId = -1;
        if (filtered) {
            if (filteredChannels != null) {
                channelId = filteredChannels.get(0).getChannelId();
            }
            return channelId;
        } else {
            if (allChannels != null) {
                channelId = allChannels.get(0).getChannelId();
            }
            return channelId;
        }
    }

    /**
     * The filtered view keeps rows whose row index is a channel id in the filtered index; if none
     * match it falls back to all categories, and null categories give an empty list.
     */
    public List<ContainerRow> getCategoriesWithChannels(boolean filtered) {
        if (filtered && categories != null) {
            List<ContainerRow> items = new ArrayList<>();

            for (int i = 0; i < categories.size(); i++) {
                if (getIndexedChannel(categories.get(i).getRowIndex(), true) != null) {
                    items.add(categories.get(i));
                }
            }
            if (items.size() > 0) {
                return items;
            }
        }
        return categories == null ? Collections.<ContainerRow>emptyList() : categories;
    }

    /**
     * Linear search for the position, then a position lookup; an unknown id gives -1 and so null.
     */
    public ChannelMetadata getChannelById(int channelId, boolean filtered) {
        int index = indexOfChannel(channelId, filtered);
        return getChannelAt(index, filtered);
    }

    public int indexOfChannel(int channelId, boolean filtered) {
        if (filtered) {
            return indexOfChannelId(filteredChannels, channelId);
        } else {
            return indexOfChannelId(allChannels, channelId);
        }
    }

    public final int indexOfChannelId(List<ChannelMetadata> channels, int channelId) {
        if (channels == null) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getChannelId() == channelId) {
                return i;
            }
        }
        return -1;
    }

    public List<ChannelMetadata> searchChannels(String filter, boolean filtered) {
        return filterChannelsByName(filtered ? filteredChannels : allChannels, filter);
    }

    /**
     * A null or empty filter returns the source list itself. Otherwise the trimmed filter is a
     * case-insensitive regex that must begin at a word boundary: "one" matches "Channel One" but
     * not "Phone". Invalid regex input such as "(" throws at compile, so an empty list is
     * returned.
     */
    public final List<ChannelMetadata> filterChannelsByName(List<ChannelMetadata> source, String filter) {
        List<ChannelMetadata> items = new ArrayList<>();

        if (StringExtensionsKt.isNullOrEmpty(filter)) {
            return source;
        }

        String filterString = "\\b" + filter.trim();
        try {
            final Pattern matcher = Pattern.compile(filterString, Pattern.CASE_INSENSITIVE);
            for (ChannelMetadata channel : source) {
                if (matcher.matcher(channel.getChannelName()).find()) {
                    items.add(channel);
                }
            }
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
        }

        return items;
    }

    /**
     * Merges plain case-insensitive substring matches with the word-start regex matches, substring
     * matches first, then keeps one entry per channel id.
     */
    public ChannelMetadata[] findChannelsArray(String query, boolean filtered) {
        List<ChannelMetadata> results = Stream.of(filtered ? filteredChannels : allChannels)
                .filter(metadata -> metadata.getChannelName().toLowerCase().contains(query.toLowerCase()))
                .toList();
        results.addAll(Stream.of(searchChannels(query, filtered)).toList());

        return Stream.of(results)
                .distinctBy(ChannelMetadata::getChannelId)
                .toList()
                .toArray(new ChannelMetadata[0]);
    }

    /**
     * Keyed by row index; null when no row was stored for it.
     */
    public List<ContentModelExtended> getPrograms(int channelIndex) {
        return programsByChannel.get(channelIndex);
    }
}
