package com.alsadex.utils;

import java.util.Collection;

public class CollectionsUtils {

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
