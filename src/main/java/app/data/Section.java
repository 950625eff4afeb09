/*
 * Envelope whose payload is a section item that declares no fields.
 */
package app.data;

import app.protocol.Envelope;

public class Section extends Envelope<Section.SectionItem> {
    public class SectionItem {}
}
