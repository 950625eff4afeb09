/*
 * Models one page of catalog results inside an Envelope, giving the total count, a cursor string
 * and the list of entries.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

import java.util.List;

/**
 * The envelope's typed payload is CatalogPage.
 */
public class CatalogResponse extends Envelope<CatalogResponse.CatalogPage> {

    /** Single catalog entry inside the catalog page. */
    public static class CatalogEntry {
        /**
         * ItemListResponse.ItemListData extends this class, so renaming or retyping these fields
         * changes that payload too.
         */
        @DefaultValue("")
        public int id;
        @DefaultValue("")
        public float rating;
        @DefaultValue("")
        public String name;
        @DefaultValue("")
        public String slug;
        @DefaultValue("")
        public String logo;
        @DefaultValue("")
        public float price;
        @DefaultValue("")
        public String description;
        @DefaultValue("")
        public int stock;
        @DefaultValue("")
        public String sku;
        @DefaultValue("")
        public String category;
    }

    /** The page wrapper holding the catalog entries. */
    public static class CatalogPage {
        @DefaultValue("")
        public int total;
        /**
         * Cursor is kept as an opaque string; this code never parses it.
         */
        @DefaultValue("")
        public String cursor;
        @DefaultValue("")
        public List<CatalogEntry> entries;
    }
}
