package app.billing;

/**
 * Callbacks through which the billing manager reports readiness, errors and purchases.
 */
public interface ResultListener {
    void onSuccess();

    void onError(int code);

    void onResult(String pay_data);

    void onResultPair(String origin, String signature);
}
