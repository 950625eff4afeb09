package callbacks;

/** The game's callback for the placement ads: the GSpace reward orders, as JSON. */
public interface AdCallback {
    void handle(String json);
}
