// Stand-in for the Adjust SDK's attribution listener interface.
package com.adjust.sdk

interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution?)
}
