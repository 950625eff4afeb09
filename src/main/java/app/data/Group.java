/*
 * Envelope whose payload is group info holding only a numeric id.
 */
package app.data;

import annotation.DefaultValue;
import app.protocol.Envelope;

public class Group extends Envelope<Group.GroupInfo> {
    public class GroupInfo {
        @DefaultValue("") public long id;
    }
}
