/*
 * Models a user profile inside an Envelope: a numeric user id plus an avatar typed as
 * ConfigResponse.Slot.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

public class ProfileResponse extends Envelope<ProfileResponse.ProfileData> {

    public static class ProfileData {
        @DefaultValue("")
        public int userId;
        /**
         * Being a Slot, the avatar compares equal by slotId and can be checked with isFresh.
         */
        @DefaultValue("")
        public ConfigResponse.Slot avatar;
    }
}
