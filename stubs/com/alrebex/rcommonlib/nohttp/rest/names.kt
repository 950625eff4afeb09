// Stand-in for the NoHttp HTTP library bundled in the RX SDK: its obfuscated names for StringRequest and Response.
package com.alrebex.rcommonlib.nohttp.rest

typealias q_2 = StringRequest

typealias m_2<T> = Response<T>
