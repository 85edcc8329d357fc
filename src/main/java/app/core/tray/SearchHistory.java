/*
 * Keeps a bounded, case-insensitive history of search entries in a shared instance, loaded lazily
 * from JSON stored under "search_history" through AppSetup. The size limit comes from
 * HaloSearchModule each time the instance is first loaded. Adding, removing, clearing and changing
 * the limit each write the whole object back through save, and the notify methods save before
 * telling the registered listeners. getEntries hands the entries out newest first.
 */
package app.core.tray;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nl.briberel.halo.dtos.modules.HaloSearchModule;

import app.prefs.AppSetup;

public class SearchHistory implements Serializable {
    public static transient SearchHistory instance;

    /**
     * Oldest entry at the head, newest at the tail; at most one entry per case-insensitive
     * spelling.
     */
    private LinkedList<String> linkedList = new LinkedList<>();
    private int maxLimit;

    public transient List<SearchHistoryListener> listeners;

    public static SearchHistory getInstance() {
        if (instance == null) {
            // Gson yields null when nothing is stored, so a fresh history is made instead.
            instance = new Gson().fromJson(AppSetup.getInstance().getString("search_history"), SearchHistory.class);
            if (instance == null)
                instance = new SearchHistory();
            // The limit is applied after restoring, so a stored list longer than the current limit
            // is trimmed from the oldest end and saved again.
            instance.setMaxLimit(HaloSearchModule.get().getSearchHistoryMaxLimit());
        }

        return instance;
    }

    public void add(String entry) {
        // Evicts the oldest only when the list is full and the entry is new; a repeated entry
        // frees its own slot. With limit 3 and [a, b, c], adding "B" evicts nothing and yields [a,
        // c, B].
        if (linkedList.size() >= maxLimit && findMatch(entry) == null)
            linkedList.removeFirst();

        String match = findMatch(entry);
        if (match != null)
            linkedList.remove(match);
        linkedList.add(entry);

        // Listeners get the old spelling on a move, while the list now holds the new one.
        if (match != null)
            notifyMoved(match);
        else
            notifyAdded(entry);
    }

    public String findMatch(String entry) {
        for (String item : linkedList)
            if (item.equalsIgnoreCase(entry))
                return item;
        return null;
    }

    /**
     * Reverses the list so index 0 is the newest, e.g. [a, b, c] becomes [c, b, a].
     */
    public String[] getEntries() {
        String[] asList = new String[linkedList.size()];
        int i = linkedList.size() - 1;
        for (String item : linkedList) {
            asList[i--] = item;
        }
        return asList;
    }

    public final void notifyAdded(String entry) {
        save();
        if (listeners == null)
            return;
        for (SearchHistoryListener listener : listeners)
            listener.onEntryAdded(entry);
    }

    public final void notifyMoved(String entry) {
        save();
        if (listeners == null)
            return;
        for (SearchHistoryListener listener : listeners)
            listener.onEntryMoved(entry);
    }

    public final void notifyRemoved(String entry) {
        save();
        if (listeners == null)
            return;
        for (SearchHistoryListener listener : listeners)
            listener.onEntryRemoved(entry);
    }

    public void addListener(SearchHistoryListener listener) {
        // Listeners are transient, which Gson skips, so a restored instance starts with null here;
        // hence the lazy creation and the null checks in the notify methods.
        if (listeners == null)
            listeners = new ArrayList<SearchHistoryListener>();
        listeners.add(listener);
    }

    public void remove(String entry) {
        String match = findMatch(entry);
        if (match != null) {
            linkedList.remove(match);
            notifyRemoved(match);
        }
    }

    public void clear() {
        linkedList = new LinkedList<>();
        save();
        // Clearing is reported as a single move of the literal "all" rather than one removal per
        // entry.
        notifyMoved("all");
    }

    public final void save() {
        AppSetup.getInstance().putObject("search_history", this);
    }

    public void setMaxLimit(int maxLimit) {
        // Shrinking the limit drops the oldest entries first until the list fits.
        while (maxLimit < linkedList.size())
            linkedList.removeFirst();
        this.maxLimit = maxLimit;
        save();
    }

    public interface SearchHistoryListener {
        void onEntryAdded(String entry);

        void onEntryRemoved(String entry);

        void onEntryMoved(String entry);
    }
}
