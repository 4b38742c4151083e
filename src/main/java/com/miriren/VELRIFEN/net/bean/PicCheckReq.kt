/*
 * Holds the image string for a picture-check request.
 */
package com.miriren.VELRIFEN.net.bean

data class PicCheckReq(
    val image: String,
)
