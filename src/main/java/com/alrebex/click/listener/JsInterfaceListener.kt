package com.alrebex.click.listener

/** What an interactive H5 page tells the SDK through its JS interface. */
interface JsInterfaceListener {
    fun onInteractiveShowSuccess()

    fun onInteractiveShowFailed(errorMessage: String?)

    fun onAdClosed()

    fun onRewarded()

    fun onClickInteractive()

    fun onAdSelectShowSuccess(type: Int)

    fun onH5PageLoadStart()

    fun onH5PageLoadFailed(errorMessage: String?)

    fun onH5PageLoadSuccess()

    fun onJump2OutSideBrowser(pageindexid: String?, packagename: String?, jumpurl: String?, jumptyp: Int)

    /**
     * Unlike the outside-browser jump, this also carries the deep link, offer id and icon URL,
     * none of them nullable.
     */
    fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String?, jumptyp: Int, pDpUrl: String, pOfferId: String, pIconUrl: String)

    fun onProgress(progress: Int)
}
