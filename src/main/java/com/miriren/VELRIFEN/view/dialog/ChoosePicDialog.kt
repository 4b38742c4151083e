/*
 * Bottom-anchored dialog that offers shoot, album or cancel. The two choices call optional
 * callbacks and then close the dialog; cancel only closes it.
 */
package com.miriren.VELRIFEN.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.miriren.VELRIFEN.R

class ChoosePicDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        initView()
    }

    private fun initWindow() {

        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Not cancelable, so the dialog only closes through one of its three buttons.
        setCancelable(false)
        window?.apply {
            val params: WindowManager.LayoutParams = attributes
            params.width = context.resources.displayMetrics.widthPixels
            params.height = context.resources.displayMetrics.heightPixels
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = params
        }
    }

    private fun initView() {
        setContentView(R.layout.dialog_choose_pic)
        val tvCancel: TextView? = findViewById(R.id.tv_cancel)
        val tvShoot: TextView? = findViewById(R.id.tv_shoot)
        val tvAlbum: TextView? = findViewById(R.id.tv_album)

        tvCancel?.setOnClickListener { dismiss() }
        tvShoot?.setOnClickListener {
            // The callback runs before dismiss, so the caller's code runs while the dialog is
            // still showing.
            shootClickListener?.invoke()
            dismiss()
        }
        tvAlbum?.setOnClickListener {
            albumClickListener?.invoke()
            dismiss()
        }
    }

    /**
     * Public and nullable: set them before the user taps, because a null callback means the tap
     * only closes the dialog.
     */
    var shootClickListener: (() -> Unit)? = null
    var albumClickListener: (() -> Unit)? = null
}
