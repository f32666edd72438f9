package com.norravel.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores a list of names (authors, categories) as one TEXT column, the items joined by commas.
 */
public class StringListConverter {

    /**
     * Items must not contain a comma, or split returns more items than join was given.
     */
    private static final String SEPARATOR = ",";

    /** Joins the items; a null or empty list gives "", since the AUTHOR column is NOT NULL. */
    public String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(SEPARATOR);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /** Splits a joined value back into its items; null or "" gives an empty list. */
    public List<String> split(String value) {
        if (value == null || value.isEmpty()) {
            return new ArrayList<>();
        }
        // String.split drops trailing empty items, so "a,b," gives [a, b]. The copy makes the
        // result modifiable.
        return new ArrayList<>(Arrays.asList(value.split(SEPARATOR)));
    }
}
