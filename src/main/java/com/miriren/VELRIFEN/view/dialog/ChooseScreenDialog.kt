/*
 * Bottom-anchored dialog for picking one of three screen types, each button tied to a fixed
 * ScreenType. A pick passes that type to the optional listener and closes the dialog, and cancel
 * just closes it.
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
import com.velrifen.driver.screen.ScreenType

class ChooseScreenDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        initView()
    }

    private fun initWindow() {

        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back and outside touches are ignored, so a pick or Cancel is the only way out.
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
        setContentView(R.layout.dialog_choose_screen)
        val tvCancel: TextView? = findViewById(R.id.tv_cancel)
        val tvFour: TextView? = findViewById(R.id.tv_four)
        val tvThree: TextView? = findViewById(R.id.tv_three)
        val tvThreeH: TextView? = findViewById(R.id.tv_three_h)


        tvCancel?.setOnClickListener { dismiss() }
        // The button-to-type mapping matches the names in ScreenUtil.getScreenName: four-colour
        // gives E0154A66, the plain three-colour button gives HE0154203Y and the "H" button gives
        // HINKE0154A07A1.
        tvFour?.setOnClickListener {
            screenChangeListener?.invoke(ScreenType.E0154A66)
            dismiss()
        }
        tvThree?.setOnClickListener {
            screenChangeListener?.invoke(ScreenType.HE0154203Y)
            dismiss()
        }
        tvThreeH?.setOnClickListener {
            screenChangeListener?.invoke(ScreenType.HINKE0154A07A1)
            dismiss()
        }
    }

    /**
     * If this is still null when a button is tapped, the choice is dropped and the dialog just
     * closes.
     */
    var screenChangeListener: ((ScreenType) -> Unit)? = null
}
