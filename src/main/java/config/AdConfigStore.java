package config;

import org.json.JSONArray;

/** The remote ad configuration's lists, kept as they came (nothing in the app reads them back yet). */
public class AdConfigStore {

    private static JSONArray initialConfig;
    private static JSONArray ratioConfig;
    private static JSONArray providers;
    private static JSONArray statusList;

    /**
     * Each load replaces the previous list, and a null list clears it. Every array is kept as the
     * same reference it was passed.
     */
    public static void loadInitialConfig(JSONArray list) {
        initialConfig = list;
    }

    public static void loadRatioConfig(JSONArray list) {
        ratioConfig = list;
    }

    public static void loadProviders(JSONArray list) {
        providers = list;
    }

    public static void loadStatusList(JSONArray list) {
        statusList = list;
    }
}
