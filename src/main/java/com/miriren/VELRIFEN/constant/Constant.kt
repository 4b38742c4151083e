/*
 * Holds shared lookup tables: two-character codes mapped to screen types, filled once at object
 * initialization, and a product string.
 */
package com.miriren.VELRIFEN.constant

import com.velrifen.driver.screen.ScreenType

object Constant {

    val SCREEN_COMPARISON_TABLE: MutableMap<String, ScreenType> = mutableMapOf()
    val SCREEN_NAME: MutableMap<String, String> = mutableMapOf()


    /**
     * Entries exist from the object's first access; SCREEN_NAME gets none here, so its lookups
     * return null.
     */
    init {
        SCREEN_COMPARISON_TABLE["00"] = ScreenType.HE0154203Y
        SCREEN_COMPARISON_TABLE["10"] = ScreenType.HINKE0154A07A1
        SCREEN_COMPARISON_TABLE["11"] = ScreenType.E0154A66
    }

    val DP_PRODUCT: String = "DP"
}
