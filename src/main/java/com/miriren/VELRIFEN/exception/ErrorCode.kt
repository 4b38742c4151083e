/*
 * Defines integer error codes, grouped by hundreds: NFC failures near -1000, network near -500,
 * response and login near -600.
 */
package com.miriren.VELRIFEN.exception

object ErrorCode {

    const val NFC_COMMON_EXCEPTION = -1000

    const val NFCA_UNGET = -1001
    const val NFCA_NULL = -1002

    const val NET_UNAVAILABLE = -500
    //网络请求错误
    const val NET_EXCEPTION = -501

    //返回数据错误
    const val RESPONSE_DATA_ERROR = -600
    //未登录
    const val NOT_LOGIN = -601
    //远程登录异常、错误
    const val REMOTE_EXCEPTION = -602
    //登录过期
    const val LOGIN_OVERDUE = -603


    /**
     * The only positive value here, kept apart from the local LOGIN_OVERDUE code -603.
     */
    const val LOGIN_OVERDUE_REMOTE = 205

}
