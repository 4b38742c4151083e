/*
 * Thin wrapper over android.util.Log that writes error and debug messages, under the fixed tag or
 * a caller-given one, but only while isDebug is false.
 */
package com.miriren.VELRIFEN.utils

import android.util.Log

object Logs {

    private const val FLAG = "Logs"
    /**
     * Every method returns early without logging when this is true, so with false all four write
     * to Logcat.
     */
    private val isDebug = false

    fun error(msg: String) {
        if (isDebug)
            return
        Log.e(FLAG, msg)
    }

    fun error(flag: String, msg: String) {
        if (isDebug)
            return
        Log.e(flag, msg)
    }


    fun debug(msg: String) {
        if (isDebug)
            return
        Log.d(FLAG, msg)
    }

    fun debug(flag: String, msg: String) {
        if (isDebug)
            return
        Log.d(flag, msg)
    }

}
