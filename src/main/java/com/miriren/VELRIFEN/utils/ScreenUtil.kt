/*
 * Translates between ScreenType values and the names shown to the user, chooses a bundled default
 * picture for each type, and maps an authorization input to its code string. The name lookups form
 * a round trip for the two three-colour types; every other type and name falls back to the
 * four-colour screen.
 */
package com.miriren.VELRIFEN.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.miriren.VELRIFEN.R
import com.velrifen.driver.screen.ScreenType

object ScreenUtil {

    /**
     * Only HE0154203Y and HINKE0154A07A1 get their own names; any other ScreenType is named as the
     * four-colour screen.
     */
    fun getScreenName(screenType: ScreenType): String {
        return when (screenType) {
            ScreenType.HE0154203Y -> "1.54吋三色屏L"
            ScreenType.HINKE0154A07A1 -> "1.54吋三色屏H"
            else -> "1.54吋四色屏"
        }
    }

    /**
     * The reverse lookup matches exact strings, so the four-colour name and any unknown or
     * mistyped name both yield E0154A66.
     */
    fun getScreenType(screenName: String): ScreenType {
        return when (screenName) {
            "1.54吋三色屏L" -> ScreenType.HE0154203Y
            "1.54吋三色屏H" -> ScreenType.HINKE0154A07A1
            else -> ScreenType.E0154A66
        }
    }

    /**
     * Each call decodes the resource again and returns a new Bitmap, so callers that need it
     * repeatedly should keep their own reference.
     */
    fun getDefaultImage(screenType: ScreenType, context: Context): Bitmap {
        return when (screenType) {
            ScreenType.HE0154203Y -> {
                BitmapFactory.decodeResource(context.resources, R.mipmap.cv)
            }
            ScreenType.HINKE0154A07A1 -> {
                BitmapFactory.decodeResource(context.resources, R.mipmap.basketball)
            }
            else -> {
                BitmapFactory.decodeResource(context.resources, R.mipmap.man)
            }
        }
    }

    /**
     * Matches the whole input exactly and case-sensitively against a fixed table; any other
     * string, including an empty one, returns null, which AuthorizeDialog treats as a rejected
     * entry.
     */
    fun getCode(input: String): String? {
        return when (input) {
            "2Ld6Q8N3p7C9s5t4" -> "5A007C007200B40035007B002700D7"
            "4C9h6Yw1J5k3U8z2" -> "59004400D100410018000400D700C9"
            "B7j4S9W2l6O5n0V3" -> "D800B700CA005600B500740059008C"
            "5a8zB3y9N2m6K7X4" -> "2A004B006C008D00AE00CF00E100F2"
            "gR3L2aN5F8b7K6V4" -> "8900A500C20034005C00D00059004D"
            "6Ea7D4x8Q3s2P9t1" -> "78003600250055001700870083008B"
            "cF4J7dL1p0R8S5e6" -> "1A003F005C007E009100B200D400F6"
            "A9b2T6V3u7Y4W8q5" -> "41002700DB00C500D2004300690025"
            "9iK5F3D8Y4m2r7T1" -> "C300D4006A004C0056008300870097"
            "8Hf3k5Z6M1n9G4r2" -> "8200900065008900D50067006500B6"
            "0123456789abcdef" -> "000000000000000000000000000000"
            else -> null
        }
    }
}
