/*
 * Callback that receives the result of setting a password as a nullable string.
 */
package com.velrifen.callback

interface SetPwdListener {
    fun onPwdSetResult(result: String?)
}
