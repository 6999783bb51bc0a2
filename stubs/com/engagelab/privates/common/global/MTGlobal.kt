// Stand-in for the EngageLab SDK's global settings: records the country code.
package com.engagelab.privates.common.global

object MTGlobal {
    var country: String? = null

    @JvmStatic
    fun setCountryCode(code: String) {
        country = code
    }
}
