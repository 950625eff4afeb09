/*
 * Wraps a single catalog entry as an Envelope payload by reusing CatalogEntry's fields.
 */
package app.model;

import app.protocol.Envelope;

public class ItemListResponse extends Envelope<ItemListResponse.ItemListData> {

    /**
     * Adds no fields, so its shape is exactly CatalogEntry's.
     */
    public static class ItemListData extends CatalogResponse.CatalogEntry {
    }
}
