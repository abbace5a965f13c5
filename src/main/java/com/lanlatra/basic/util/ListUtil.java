package com.lanlatra.basic.util;

import java.util.List;

public final class ListUtil {
    /** The item at the index, or null when the list is null or too short. */
    public static <T> T getOrNull(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
