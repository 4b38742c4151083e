/*
 * Shows a bottom sheet that animates a scan hint while a serial number is read elsewhere, then
 * shows a failure or completion text and image and closes itself after a pause. initView caches
 * the hint views, so scanFailed and scanSuccess only change the display once the dialog has been
 * created; before that only the delayed dismiss runs.
 */
package com.miriren.VELRIFEN.view.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.miriren.VELRIFEN.R
import com.miriren.VELRIFEN.utils.Logs
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadSNDialog(context: Context): BottomSheetDialog(context) {

    private var tvHint: TextView? = null
    private var imgHint: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_sn)
        // Back press and outside taps cannot close it; only the cancel text or a result method
        // dismisses it.
        setCancelable(false)
        initView()
    }

    private fun initView(){
        val tvCancel = window?.findViewById<TextView>(R.id.tv_cancel)
        tvCancel?.setOnClickListener {
            dismiss()
        }
        imgHint = window?.findViewById<ImageView>(R.id.img_hint)
        val animation = AnimationUtils.loadAnimation(context, R.anim.nfc_scan)
        imgHint?.startAnimation(animation)

        tvHint = window?.findViewById<TextView>(R.id.tv_hint)
        tvHint?.text = context.getString(R.string.read_scan)
    }

    fun scanFailed(){
        tvHint?.text = context.getString(R.string.scan_failed)
        imgHint?.setImageBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.gnatan))
        // The 500 ms wait runs on a new scope not tied to the dialog, then switches to the main
        // thread because dismiss touches views.
        CoroutineScope(Dispatchers.IO).launch {
            delay(500)
            withContext(Dispatchers.Main){
                dismiss()
            }
        }
    }

    fun scanSuccess(sn: String){
        tvHint?.text = context.getString(R.string.complete)
        imgHint?.setImageBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.complete))
        CoroutineScope(Dispatchers.IO).launch {
            Logs.error("delay")
            // Success stays visible twice as long as failure.
            delay(1000)
            withContext(Dispatchers.Main){
                Logs.error("execute")
                dismiss()
            }
        }
    }

}
