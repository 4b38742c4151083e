/*
 * Defines NFC exceptions that each pair a message with an ErrorCode value passed to the
 * constructor.
 */
package com.miriren.VELRIFEN.exception

open class NfcException(
    message: String,
    errorCode: Int,
): Exception(message) {

    //通用的异常，没有更详细的描述时使用这个
    class CommonException(
        message: String,
        errorCode: Int,
    ) : NfcException(message, errorCode) {

        /**
         * Without a code, the common constructor uses NFC_COMMON_EXCEPTION, -1000.
         */
        constructor(message: String) : this(message, ErrorCode.NFC_COMMON_EXCEPTION)

    }



    /**NfcA未获取*/
    class NfcAUngetException(
    ) : NfcException(
        message = "未取到NFC标签",
        errorCode = ErrorCode.NFCA_UNGET
    )

}
