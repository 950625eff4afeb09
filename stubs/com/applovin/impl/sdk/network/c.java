// Stand-in for com.applovin.impl.sdk.network.c, the obfuscated HTTP request (and its builder) of the AppLovin ad SDK.
package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.n_2;

import org.json.JSONObject;

import java.util.Map;

public final class c {
    public final String url;
    public final String method;
    public final JSONObject body;

    c(a builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
    }

    public static a a(n_2 sdk) {
        return new a();
    }

    public static final class a {
        String url;
        String method;
        JSONObject body;

        public a a(String url) {
            this.url = url;
            return this;
        }

        public a c(String backupUrl) {
            return this;
        }

        public a a(Map<String, String> headers) {
            return this;
        }

        public a b(String method) {
            this.method = method;
            return this;
        }

        public a a(JSONObject body) {
            this.body = body;
            return this;
        }

        public a d(boolean gzip) {
            return this;
        }

        public a a(Object emptyResponse) {
            return this;
        }

        public a a(int retries) {
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
