package callback;

/** The game's side of the ad stack: each event with the placement it concerns. */
public interface AdCallback {

    void onAdLoaded(String placement);

    void onAdFailed(String placement);

    void onAdShow(String placement);

    void onAdClicked(String placement);

    void onAdClosed(String placement);

    void onAdRewarded(String placement);
}
