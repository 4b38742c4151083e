/*
 * Gson parses the check reply into this; conclusion "合规" counts as passing.
 */
package com.miriren.VELRIFEN.net.bean

data class PicCheckResp(
    val conclusion: String,
    val data: List<RespData?>
)
