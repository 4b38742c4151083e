/*
 * Keeps a few app settings in one private SharedPreferences file: the last chosen screen name,
 * first-use and agreement and permission flags, and the current authorization input. Each setter
 * writes asynchronously with apply(), and each getter supplies its own default when the key has
 * never been written.
 */
package com.miriren.VELRIFEN.utils

import android.content.Context
import android.content.SharedPreferences

object SPUtil {

    private const val KEY_LAST_SCREEN = "lastScreen"
    private const val KEY_FIRST_USE = "isFirstUse"
    private const val KEY_SHOW_AGREEMENT = "isShowAgreement"
    private const val KEY_SHOW_PERMISSION = "isShowPermission"
    private const val KEY_CURRENT_CODE = ""
    // 默认为四色屏
    private const val DEFAULT_LAST_SCREEN = "1.54吋四色屏"

    /**
     * Every accessor opens this same named file, so all keys share one store and one in-memory
     * cache, and a getter sees a value right after its setter's apply() even before the disk write
     * ends.
     */
    fun getSP(context: Context): SharedPreferences {
        return context.getSharedPreferences("LaiTuShow", Context.MODE_PRIVATE)
    }

    fun setLastScreen(screenName: String, context: Context) {
        getSP(context).edit().putString(KEY_LAST_SCREEN, screenName).apply()
    }

    /**
     * The default matches the name ScreenUtil.getScreenName gives to any type but the two
     * three-colour ones, so a fresh install maps through ScreenUtil.getScreenType to E0154A66.
     */
    fun getLastScreen(context: Context): String? {
        return getSP(context).getString(KEY_LAST_SCREEN, DEFAULT_LAST_SCREEN)
    }

    fun setFirstUse(isFirst: Boolean, context: Context) {
        getSP(context).edit().putBoolean(KEY_FIRST_USE, isFirst).apply()
    }

    /**
     * Defaults to true until setFirstUse(false) is stored; getShowAgreement also defaults to true
     * and getShowPermission to false.
     */
    fun getFirstUse(context: Context): Boolean {
        return getSP(context).getBoolean(KEY_FIRST_USE, true)
    }

    fun setShowAgreement(isShowAgreement: Boolean, context: Context) {
        getSP(context).edit().putBoolean(KEY_SHOW_AGREEMENT, isShowAgreement).apply()
    }

    fun getShowAgreement(context: Context): Boolean {
        return getSP(context).getBoolean(KEY_SHOW_AGREEMENT, true)
    }

    fun setShowPermission(isShowPermission: Boolean, context: Context) {
        getSP(context).edit().putBoolean(KEY_SHOW_PERMISSION, isShowPermission).apply()
    }

    fun getShowPermission(context: Context): Boolean {
        return getSP(context).getBoolean(KEY_SHOW_PERMISSION, false)
    }

    fun setCurrentCode(screenCode: String, context: Context) {
        getSP(context).edit().putString(KEY_CURRENT_CODE, screenCode).apply()
    }

    fun getCurrentCode(context: Context): String? {
        // The fallback is one of the inputs ScreenUtil.getCode accepts, so a fresh install still
        // has a code that resolves.
        return getSP(context).getString(KEY_CURRENT_CODE, "0123456789abcdef")
    }
}
