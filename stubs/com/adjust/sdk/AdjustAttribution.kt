// Stand-in for the Adjust SDK's AdjustAttribution: plain attribution values.
package com.adjust.sdk

data class AdjustAttribution(
    @JvmField var trackerToken: String? = null,
    @JvmField var trackerName: String? = null,
    @JvmField var network: String? = null,
    @JvmField var campaign: String? = null,
)
