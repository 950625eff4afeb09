package network;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The reporting parts' HTTP calls, over OkHttp. */
public class HttpClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    /** Asks for the url; the answer or the failure comes to the callback. */
    public static void get(String url, Callback callback) {
        // enqueue runs the call on OkHttp's dispatcher threads, not the caller's.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** Posts the body and returns the answer's body, or null when the call fails. */
    public static String post(String url, String body) {
        // This is a blocking call, so keep it off the main thread. The try-with-resources closes
        // the response.
        try (Response response = client.newCall(new Request.Builder().url(url)
                .post(RequestBody.create(body, JSON)).build()).execute()) {
            // A non-2xx answer yields null, the same as a network failure.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
