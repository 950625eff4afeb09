/*
 * Models a page of records inside an Envelope. Each record pairs an id with a count.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

import java.util.List;

public class RecordListResponse extends Envelope<RecordListResponse.RecordPage> {

    public static class RecordItem {
        @DefaultValue("")
        public int recordId;
        @DefaultValue("")
        public int count;
    }

    public static class RecordPage {
        @DefaultValue("")
        public List<RecordItem> records;
    }
}
