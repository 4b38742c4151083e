/*
 * One result item; Business returns the first item's msg on rejection.
 */
package com.miriren.VELRIFEN.net.bean

data class RespData(
    val error_code: String?,
    val msg: String?,
    val conclusion: String
)
