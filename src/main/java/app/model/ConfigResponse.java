/*
 * Models the slot configuration returned by the server inside an Envelope, with a container, a
 * SlotConfig holding slots and tuning values, and the Slot entries themselves. SlotConfig.merge
 * folds a newer config into the current one. It uses sentinel values to tell set fields from unset
 * ones, and it can read the enabled flag straight from raw JSON. Slot compares by slotId alone.
 * Its freshness check measures the slot's ttl against the session time kept by SessionTimer.
 */
package app.model;

import analytics.SessionTimer;
import android.text.TextUtils;
import annotation.DefaultValue;
import decoder.StringDecoder;
import app.protocol.Envelope;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse extends Envelope<ConfigResponse.ConfigContainer> {

        /** Top-level container holding the slot configuration. */
        public class ConfigContainer {
                @DefaultValue("")
                public SlotConfig config;
        }

        /**
         * Configuration holding the slots.
         */
        public class SlotConfig {
                @DefaultValue("")
                public List<Slot> slots;
                @DefaultValue("")
                public boolean enabled;
                @DefaultValue("")
                public String mode;
                /**
                 * Integer.MIN_VALUE marks priority as unset; merge copies a priority only when it
                 * differs from this value.
                 */
                @DefaultValue("")
                public int priority = Integer.MIN_VALUE;
                @DefaultValue("")
                public float weight = 0f;
                /**
                 * -1 marks timeout as unset; merge copies any timeout of 0 or more, so 0 does
                 * override.
                 */
                @DefaultValue("")
                public float timeout = -1f;

                /**
                 * Copies the set fields of other over this one, so the order of calls decides
                 * which config wins. Slots, priority, weight and timeout are copied only when
                 * other holds a value other than their sentinel. The enabled flag comes from json
                 * when it is given and from other otherwise.
                 */
                public void merge(SlotConfig other, JSONObject json) {
                        if (other.slots != null)
                                this.slots = other.slots;
                        if (other.priority != Integer.MIN_VALUE)
                                this.priority = other.priority;
                        // Because 0f is the sentinel, a weight that really is zero in other can
                        // never replace a non-zero weight here.
                        if (other.weight != 0f)
                                this.weight = other.weight;
                        if (json != null) {
                                try {
                                        // With json present, the JSON value replaces enabled in
                                        // both directions and other.enabled is ignored.
                                        boolean e = json.getBoolean(StringDecoder.decode(new byte[]{}, ""));
                                        if (e != this.enabled)
                                                this.enabled = e;
                                } catch (JSONException e) {
                                        // A missing or non-boolean key lands here: the trace is
                                        // printed and enabled keeps its previous value.
                                        e.printStackTrace();
                                }
                        } else {
                                // Without json, enabled can only go from false to true. For
                                // example, this.enabled=true with other.enabled=false stays true.
                                if (!this.enabled && other.enabled != this.enabled)
                                        this.enabled = other.enabled;
                        }
                        if (other.timeout >= 0)
                                this.timeout = other.timeout;
                }
        }

        /**
         * A single slot definition.
         */
        public class Slot {
                @DefaultValue("")
                public String slotId;
                @DefaultValue("")
                public String url;
                @DefaultValue("")
                public int type;
                @DefaultValue("")
                public int ttl;
                @DefaultValue("")
                public String key;

                /**
                 * A ttl of 0 means the slot never expires. Otherwise it stays fresh while the
                 * session's elapsed milliseconds are below ttl seconds in milliseconds. For
                 * example, ttl=30 gives 30000 ms. Multiplying by 1000L keeps the product in long,
                 * so a large ttl cannot overflow int.
                 */
                public boolean isFresh() {
                        if (ttl == 0)
                                return true;
                        return ((ttl * 1000L) > SessionTimer.getInstance().elapsedMs());
                }

                @Override
                public boolean equals(Object obj) {
                        if (this == obj)
                                return true;
                        // Comparing against Slot.class exactly means a subclass instance never
                        // equals a Slot.
                        if (obj == null || obj.getClass() != Slot.class)
                                return false;

                        Slot slot = (Slot) obj;
                        // Two slots are equal when their slotIds match, and TextUtils.equals
                        // counts two null ids as equal.
                        return TextUtils.equals(slot.slotId, slotId);
                }

                @Override
                public int hashCode() {
                        // Hashes only slotId, with 0 for null, so it stays consistent with equals.
                        return slotId != null ? slotId.hashCode() : 0;
                }
        }
}
