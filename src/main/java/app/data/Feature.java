/*
 * Envelope whose payload is a feature item that declares no fields.
 */
package app.data;

import app.protocol.Envelope;

public class Feature extends Envelope<Feature.FeatureItem> {
    public class FeatureItem {}
}
