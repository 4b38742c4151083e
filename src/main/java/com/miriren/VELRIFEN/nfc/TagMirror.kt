/*
 * Wraps an Android NFC tag as an NfcA connection and exchanges raw byte frames with it, retrying
 * when the tag is lost. connect must run before destroy or either transceive call, since both use
 * the lateinit nfcA it sets. transceive puts two fixed bytes in front of each payload via
 * getRequest, while transceiveOrigin sends payloads unchanged. Both clamp the attempt count, wait
 * RETRY_DELAY after each TagLostException and reconnect if the link dropped.
 */
package com.miriren.VELRIFEN.nfc

import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.NfcA
import com.miriren.VELRIFEN.exception.NfcException
import com.miriren.VELRIFEN.utils.Logs
import kotlinx.coroutines.delay

class TagMirror(val tag: Tag){
    private lateinit var nfcA:NfcA

    fun connect() {
        // Only the first entry of the tag's tech list is checked, so a tag that lists NfcA later
        // is rejected with NfcAUngetException.
        if (tag.techList[0] != NfcA::class.java.name) {
            throw NfcException.NfcAUngetException()
        }
        nfcA = NfcA.get(tag)
        nfcA.connect()
        // The timeout is in milliseconds and applies to each transceive call made on this
        // connection.
        nfcA.timeout = 3000
    }

    fun destroy() {
        try {
            // Errors from closing, including calling destroy before connect, are only printed, not
            // rethrown.
            nfcA.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getRequest(origin: ByteArray): ByteArray {
        val cmd = byteArrayOf(0x5a, 0x00)
        // For example, a 3-byte origin yields a 5-byte request: the two command bytes followed by
        // origin.
        val request = ByteArray(2 + origin.size)
        cmd.copyInto(request, 0, 0, cmd.size)
        origin.copyInto(request, 2, 0, origin.size)
        return request
    }

    suspend fun transceive(data: ByteArray, retryTimes: Int = DEFAULT_RETRY_TIMES): ByteArray {
        // Clamps attempts to 1..99, so 0 becomes 1, 150 becomes 99 and the default 3 stays 3.
        val finalretryTimes:Int = when {
            retryTimes <= MIN_RETRY_TIMES -> MIN_RETRY_TIMES
            retryTimes >= MAX_RETRY_TIMES -> MAX_RETRY_TIMES
            else -> retryTimes
        }
        var currentTryTime = 0
        while (currentTryTime < finalretryTimes) {
            try {
                Logs.error("nfcA is connect: " + nfcA.isConnected)
                Logs.error("transceive -> " + getRequest(data).contentToString())
                val response = nfcA.transceive(getRequest(data))
                Logs.error("response -> " + response.contentToString())
                return response
            } catch (e: TagLostException) {
                Logs.error("exception occur: " + e)
                delay(RETRY_DELAY)
                currentTryTime++
                if (currentTryTime > finalretryTimes) {
                    throw e
                }
                try {
                    if (!nfcA.isConnected) {
                        Logs.error("reconnect nfc")
                        // If reconnecting fails, the original TagLostException is thrown rather
                        // than the connect error.
                        nfcA.connect()
                    }
                } catch (e1: Exception) {
                    throw e
                }
            }
        }
        // Reached only when every attempt lost the tag, so callers get an empty array instead of
        // an exception.
        return byteArrayOf()
    }

    /**
     * Uses the same retry loop as transceive, but sends data without the prefix and makes one
     * attempt by default.
     */
    suspend fun transceiveOrigin(data: ByteArray, retryTimes: Int = 1): ByteArray {
        val finalretryTimes:Int = when {
            retryTimes <= MIN_RETRY_TIMES -> MIN_RETRY_TIMES
            retryTimes >= MAX_RETRY_TIMES -> MAX_RETRY_TIMES
            else -> retryTimes
        }
        var currentTryTime = 0
        while (currentTryTime < finalretryTimes) {
            try {
                Logs.error("nfcA is connect: " + nfcA.isConnected)
                Logs.error("transceive -> " + data.contentToString())
                val response = nfcA.transceive(data)
                Logs.error("response -> " + response.contentToString())
                return response
            } catch (e: TagLostException) {
                Logs.error("exception occur: " + e)
                delay(RETRY_DELAY)
                currentTryTime++
                if (currentTryTime > finalretryTimes) {
                    throw e
                }
                try {
                    if (!nfcA.isConnected) {
                        Logs.error("reconnect nfc")
                        nfcA.connect()
                    }
                } catch (e1: Exception) {
                    throw e
                }
            }
        }
        return byteArrayOf()
    }





    companion object{
        const val DEFAULT_RETRY_TIMES = 3
        const val MIN_RETRY_TIMES = 1
        const val MAX_RETRY_TIMES = 99
        /**
         * Pause in milliseconds passed to delay between attempts.
         */
        const val RETRY_DELAY = 50L

    }
}
