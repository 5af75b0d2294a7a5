/*
 * Keeps recently used entries in insertion order, with a matching set for quick membership tests;
 * addAll records use, and trim evicts the oldest beyond capacity.
 */
package app.quiz;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RecentEntries implements Iterable<DataEntry> {
    public final int capacity;
    public final Deque<DataEntry> deque;
    public final Set<DataEntry> set;

    public RecentEntries(int capacity) {
        this.capacity = capacity;
        int arraySize = capacity + 10;
        deque = new ArrayDeque<>(arraySize);
        set = new HashSet<>(arraySize);
    }

    public void clear() {
        deque.clear();
        set.clear();
    }

    @Override
    public Iterator<DataEntry> iterator() {
        return deque.iterator();
    }

    public void addAll(Collection<DataEntry> entries) {
        if (capacity == 0) {
            return;
        }

        // Removing first moves re-added entries to the back: at capacity 3, [a,b,c] plus [b,d]
        // gives [a,c,b,d], and a later trim drops a and returns 1. A capacity of zero records
        // nothing.
        deque.removeAll(entries);
        set.removeAll(entries);
        deque.addAll(entries);
        set.addAll(entries);
    }

    public int trim() {
        int diff = deque.size() - capacity;
        if (diff <= 0) {
            return 0;
        }

        while (deque.size() > capacity) {
            DataEntry entry = deque.removeFirst();
            set.remove(entry);
        }
        return diff;
    }
}
