/*
 * Envelope whose payload is a tier item that declares no fields.
 */
package app.data;

import app.protocol.Envelope;

public class Tier extends Envelope<Tier.TierItem> {
    public class TierItem {}
}
