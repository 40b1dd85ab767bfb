package com.tormelin.facebooksdk

/**
 * What a Meta app's install-referrer provider answered for this install: the referrer text (the
 * campaign data), when the click happened (seconds) and whether it was a click-through (is_ct 1)
 * rather than a view.
 */
data class MetaInstallReferrerDetail(
    val installReferrer: String?,
    val actualTimestamp: Long,
    val isCt: Int
)
