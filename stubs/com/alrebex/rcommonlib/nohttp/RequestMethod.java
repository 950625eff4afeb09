// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: request methods.
package com.alrebex.rcommonlib.nohttp;

public enum RequestMethod {
    GET, POST
}
