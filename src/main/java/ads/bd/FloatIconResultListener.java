package ads.bd;

/** The result of a float icon's load at its rect: shown or failed. */
public interface FloatIconResultListener {
    /**
     * success is true on show and false on failure, with the rect the ad was created with.
     */
    void onIconResult(String posId, boolean success, int width, int height, int leftMargin, int topMargin);
}
