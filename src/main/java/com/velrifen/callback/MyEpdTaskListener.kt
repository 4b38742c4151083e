/*
 * Shows progress and result feedback for an EPD task in a TransferDialog. onStart opens the dialog
 * and onNumberProgress moves its bar. onSuccess or onFail show the outcome and a status text, then
 * close the dialog after a delay. onComplete also closes it after one second. Every callback posts
 * its UI work to the main thread through a new CoroutineScope, so callers may invoke them from
 * other threads. The dialog is created once and reused across tasks, and the context is read
 * through a WeakReference.
 */
package com.velrifen.callback

import android.content.Context
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Vibrator
import android.text.TextUtils
import com.velrifen.R
import com.velrifen.driver.exception.EPDException
import com.velrifen.task.listener.EPDTaskListener
import dialog.TransferDialog
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.Logger

class MyEpdTaskListener(private val context: Context) : EPDTaskListener {
    /**
     * All context reads in this class go through this reference rather than the constructor field.
     */
    private val weakReference: WeakReference<Context> = WeakReference(context)

    /**
     * 通用进度弹窗
     */
    private var mTransDataDialog: TransferDialog? = null

    private var mVibrator: Vibrator? = null

    private var textSchedule = ""
    private var textCompleted = ""

    private var starttime= 0L

    private var onCancelListener: (() -> Unit)? = null

    fun addCancelListener(cancelListener: () -> Unit) {
        // Only one listener is held, and each call replaces the previous one.
        onCancelListener = cancelListener
    }

    /**
     * 提示刷新完成
     */
    private fun sendSuccessTips() {
        val audioManager = weakReference.get()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val ringerModel = audioManager.ringerMode
        // Feedback follows the ringer mode: silent and vibrate modes vibrate, while normal mode
        // plays the default notification sound.
        when (ringerModel) {
            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> {
                if (mVibrator == null) {
                    // The vibrator service is fetched once and reused on later successes.
                    mVibrator = weakReference.get()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                // Any earlier vibration is stopped first, then this one runs its 1500 ms.
                mVibrator?.cancel()
                mVibrator?.vibrate(1500)
            }

            AudioManager.RINGER_MODE_NORMAL -> {
                val uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val ringtone =
                    RingtoneManager.getRingtone(weakReference.get(), uri)
                ringtone.play()
            }
        }
    }

    /**
     * 弹出传输中对话框
     */
    private fun showTransDialog(message: String) {
        // Posted to the main thread because dialogs must be built and shown there.
        CoroutineScope(Dispatchers.Main).launch {
            if (mTransDataDialog == null) {
                mTransDataDialog = TransferDialog(weakReference.get()!!)
            }
            // Each show resets the reused dialog: progress back to 0, loading state and new text,
            // so a dialog from an earlier task starts fresh.
            mTransDataDialog?.show()
            mTransDataDialog?.setProgressVisibility(0)
            mTransDataDialog?.setProgress(0)
            mTransDataDialog?.showLoading()
            mTransDataDialog?.setStateText(message)
            mTransDataDialog?.setCanceledOnTouchOutside(false)
        }
    }

    override fun onStart() {
        val currentContext = weakReference.get()
        // Without a live context, no dialog is shown for this task.
        if (currentContext != null) {
            // Strings are loaded only while still empty, so later starts keep the first values.
            if (TextUtils.isEmpty(textSchedule)) {
                textSchedule = currentContext.resources.
                    getString(R.string.app_send_image_schedule)
            }
            if (TextUtils.isEmpty(textCompleted)) {
                textCompleted = currentContext.resources.
                    getString(R.string.app_send_image_completed)
            }
            CoroutineScope(Dispatchers.Main).launch {
                showTransDialog("请勿拿开手机")
            }
        }
    }

    override fun onComplete() {
        starttime= 0L
        CoroutineScope(Dispatchers.Main).launch {
            // The one-second wait leaves the last text on screen; the isShowing check skips the
            // dismiss if onSuccess or onFail already closed the dialog.
            delay(1000)
            if (mTransDataDialog != null && mTransDataDialog!!.isShowing) {
                mTransDataDialog?.dismiss()
            }
        }
    }

    override fun onSuccess() {
        CoroutineScope(Dispatchers.Main).launch {
            // Sound or vibration comes first, then the success state stays for one second before
            // the dialog closes.
            sendSuccessTips()
            mTransDataDialog?.showResult(true)
            mTransDataDialog?.setStateText("刷新已完成")
            delay(1000)
            if (mTransDataDialog != null && mTransDataDialog!!.isShowing) {
                mTransDataDialog?.dismiss()
            }
        }
    }

    override fun onFail(exception: EPDException?) {
        Logger.logInfo("!!!onFail: $exception")
        CoroutineScope(Dispatchers.Main).launch {
            mTransDataDialog?.showResult(false)
            // Three known messages are shown as they are; any other message, or a null exception
            // (message null), falls to the retry text.
            when(exception?.message){
                "非授权产品"->{
                    mTransDataDialog?.setStateText("非授权产品")
                }
                "请切换产品型号"->{
                    mTransDataDialog?.setStateText("请切换产品型号")
                }
                "非授权产品(02)"->{
                    mTransDataDialog?.setStateText("非授权产品(02)")
                }
                else->{
                    mTransDataDialog?.setStateText("请寻找最佳\n位置并重试")
                }
            }
            // Failure stays on screen for 1500 ms, longer than the 1000 ms for success.
            delay(1500)
            if (mTransDataDialog != null && mTransDataDialog!!.isShowing) {
                mTransDataDialog?.dismiss()
            }
        }
    }

    override fun onSignalUpdate(signal: Int, realVolt: Int) {
        CoroutineScope(Dispatchers.Main).launch {
        }
    }

    /**
     * 更新进度条，百分比
     */
    override fun onNumberProgress(percent: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // The percent goes to the dialog unchanged, starting from the 0 set in
            // showTransDialog.
            mTransDataDialog?.setProgress(percent)
        }
    }

    override fun onTextProgress(text: String?) {
        CoroutineScope(Dispatchers.Main).launch {
        }
    }
}
