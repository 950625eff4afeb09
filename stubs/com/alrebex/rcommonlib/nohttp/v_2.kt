// Stand-in for the NoHttp HTTP library bundled in the RX SDK: its obfuscated name for RequestMethod.
package com.alrebex.rcommonlib.nohttp

typealias v_2 = RequestMethod
