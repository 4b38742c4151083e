/*
 * Keeps LiveData for an NFC-read case serial, its matched screen type, an image-check result and a
 * toast message, all set with postValue from coroutines. readPhoneCaseSN reads two tag blocks,
 * joins their hex into a serial, posts it and passes it to recognizeScreenType, which checks its
 * first four characters against Constant.
 */
package com.miriren.VELRIFEN.viewmodel

import android.graphics.Bitmap
import android.nfc.Tag
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miriren.VELRIFEN.constant.Constant
import com.miriren.VELRIFEN.net.Business
import com.miriren.VELRIFEN.nfc.TagMirror
import com.miriren.VELRIFEN.utils.Logs
import com.velrifen.driver.screen.ScreenType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ByteUtil

class MainModel: ViewModel() {

    //用于存储读取的背壳SN
    val snRead = MutableLiveData("")

    //用于存储流转成屏幕信息
    val screenTypeVal = MutableLiveData<ScreenType?>(null)

    //用于存储图片检查返回的结果
    val checkResult = MutableLiveData("")

    val toastMsg = MutableLiveData("")

    fun readPhoneCaseSN(tag: Tag) {
        viewModelScope.launch {
            val mirror = TagMirror(tag)
            // Any exception from connecting, reading or recognizing posts "Failed" with a retry
            // toast; the tag mirror is released on every path.
            try {
                mirror.connect()

                //读取两段数据，并且解析内容
                val sn1 = mirror.transceiveOrigin(byteArrayOf(0x30, 0x20, 0x00))
                val filText1 = ByteUtil.bytesToHexSpaced(sn1)
                val sn2 = mirror.transceiveOrigin(byteArrayOf(0x30, 0x24, 0x00))
                val filText2 = ByteUtil.bytesToHexSpaced(sn2)

                //判断是否读取成功
                if (sn1.size == 16 && sn2.size == 16) {
                    val sn2Trim = filText2.substring(0, 9)
                    val fullSN = ByteUtil.hexToText(filText1 + sn2Trim)
                    snRead.postValue(fullSN)

                    //识别屏幕类型
                    recognizeScreenType(fullSN)
                }else{
                    snRead.postValue("Failed")
                    toastMsg.postValue("暂不支持该型号")
                }
            }catch (e: Exception){
                snRead.postValue("Failed")
                toastMsg.postValue("获取型号失败，请重试")
            } finally {
                mirror.destroy()
            }
        }
    }

    /**
     * The serial needs at least four characters or indexing throws; "AB12" gives phone code "AB"
     * and device code "12".
     */
    fun recognizeScreenType(sn: String){
        val value = sn.toCharArray()
        val phoneType = "" + value[0] + value[1]
        val deviceType = "" + value[2] + value[3]
        val screenType = Constant.SCREEN_COMPARISON_TABLE[phoneType]
        // The device code is checked first, so an unknown product gets this toast even with a
        // known phone code; posting null clears any earlier screen type.
        if (deviceType != Constant.DP_PRODUCT){
            toastMsg.postValue("无法识别此产品")
            screenTypeVal.postValue(null)
            return
        }
        if (screenType == null){
            toastMsg.postValue("暂不支持该型号")
            screenTypeVal.postValue(null)
        }else{
            screenTypeVal.postValue(screenType)
        }
    }

    fun picCheck(bitmap: Bitmap) {
        viewModelScope.launch {
            // postValue lets the result be published from this background thread.
            withContext(Dispatchers.IO){
                val result = Business.check(bitmap)
                checkResult.postValue(result)
                Logs.error("检查结果：" + result)
            }
        }
    }
}
