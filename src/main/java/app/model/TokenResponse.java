/*
 * Models a token payload inside an Envelope that carries only a string token.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

public class TokenResponse extends Envelope<TokenResponse.TokenData> {

    public static class TokenData {
        @DefaultValue("")
        public String token;
    }
}
