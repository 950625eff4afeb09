/*
 * Envelope whose payload is a banner item that declares no fields.
 */
package app.data;

import app.protocol.Envelope;

public class Banner extends Envelope<Banner.BannerItem> {
    public class BannerItem {}
}
