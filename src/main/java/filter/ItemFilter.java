package filter;

import java.util.Map;

/** The allow-filter for tracked events; no filter rules are given to this code, so every event passes. */
public class ItemFilter {

    private static final ItemFilter instance = new ItemFilter();

    public static ItemFilter getInstance() {
        return instance;
    }

    /**
     * Both checks return true for any name, value or params, null included.
     */
    public boolean matchesValue(String name, String value) {
        return true;
    }

    public boolean matchesParams(String name, Map<String, Object> params) {
        return true;
    }
}
