/*
 * Builds, from a list of strings, a fixed ordered collection with no duplicates that answers both
 * list and set calls.
 */
package cn.fxlcy.pcdn.collection;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * A set of strings that keeps their first-seen order and is also read as a list.
 */
public class StringListSet extends AbstractList<String> implements Set<String> {
    private final List<String> items = new ArrayList<>();
    /**
     * Holds the same strings as items, so contains is a hash lookup rather than a scan of the
     * list.
     */
    private final Set<String> seen = new HashSet<>();

    public StringListSet(List<String> list) {
        for (String s : list) {
            // Only a string's first occurrence is kept, e.g. ["a","b","a"] gives items [a, b] and
            // size 2.
            if (seen.add(s)) {
                items.add(s);
            }
        }
    }

    @Override
    public String get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean contains(Object o) {
        return seen.contains(o);
    }

    @Override
    public Spliterator<String> spliterator() {
        // Reports that elements come in list order and none repeats.
        return Spliterators.spliterator(this, Spliterator.ORDERED | Spliterator.DISTINCT);
    }
}
