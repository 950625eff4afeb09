package com.alrebex

/**
 * An error of the RX ad SDK: a code and a readable message. The named errors are the SDK's own;
 * a server's status comes through with its own code.
 */
class RXError(val code: String, msg: String?) {

    val msg: String = msg ?: ""

    constructor(code: Int, msg: String?) : this(code.toString(), msg)

    override fun toString(): String = "RXError(code=$code, msg=$msg)"

    companion object {
        @JvmField val NOT_INITIALIZED = RXError("9001", "The SDK is not initialized")
        @JvmField val EMPTY_UNIT_ID = RXError("9002", "The unit id is empty")
        @JvmField val AD_MISSING_AD_LIBRARY = RXError("9003", "The ad library of this format is missing")
        @JvmField val NOT_BID = RXError("9004", "No bid")
        @JvmField val SERVE_ERROR = RXError("9005", "The server's answer can not be read")
        @JvmField val AD_REQUESTING = RXError("9006", "An ad is already being requested for this unit")
        @JvmField val AD_ERROR_OFFER = RXError("9007", "The offer is not valid")
        @JvmField val CACHE_NULL = RXError("9008", "No cached ad")
        @JvmField val INTERSTITIAL_HTTP_ERROR = RXError("9009", "The interstitial's image could not be fetched")
        @JvmField val AD_LOAD_TIMEOUT = RXError("9010", "The ad load timed out")
        @JvmField val VIDEO_LOAD_TIMEOUT = RXError("9011", "The video load timed out")
        @JvmField val APP_ID_NOT_MATCH = RXError("1006", "The app id does not match")
    }
}
