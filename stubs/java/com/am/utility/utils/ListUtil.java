// Stand-in for the maker's own com.am.utility ListUtil (never served).
package com.am.utility.utils;

import java.util.List;

public class ListUtil {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
