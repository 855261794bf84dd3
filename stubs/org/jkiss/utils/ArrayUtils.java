// Stand-in for the host tool's ArrayUtils.
package org.jkiss.utils;

import java.util.Arrays;

public class ArrayUtils {

    public static <T> int indexOf(T[] array, T element) {
        return Arrays.asList(array).indexOf(element);
    }

    public static <T> boolean contains(T[] array, T element) {
        return indexOf(array, element) >= 0;
    }
}
