package app.archive;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

/**
 * Metadata entries written as the header of a data file.
 */

public class FileHeader {
    /**
     * Each inner list becomes one "# " header line, in insertion order.
     */
    private final List<List<HeaderEntry>> entryLists = new ArrayList<>();

    static class HeaderEntry extends AbstractMap.SimpleEntry<String, String>{
        HeaderEntry(String key, String value) {
            super(key, value);
        }
    }

    /**
     * Set header fields
     *
     * @param userId used to identify customer
     */
    public void setUserId(String userId) {
        //Set version and kind by default when setting userId
        addEntries(new HeaderEntry("Version", "2.0.0"),
                new HeaderEntry("Kind", "Sensor"));

        addEntries(new HeaderEntry("UserId", userId));
    }

    /**
     * Add a list of header entries
     *
     * @param headerEntries list of metaData entry
     */
    private void addEntries(HeaderEntry... headerEntries) {
        // Empty calls are skipped so that no empty list reaches writeHeader.
        if (headerEntries == null || headerEntries.length == 0) {
            Logger.warn("keyValues is null or empty");
            return;
        }

        ArrayList<HeaderEntry> entries = new ArrayList<>(Arrays.asList(headerEntries));
        entryLists.add(entries);
    }

    List<List<HeaderEntry>> getEntryLists() {
        return entryLists;
    }
}
