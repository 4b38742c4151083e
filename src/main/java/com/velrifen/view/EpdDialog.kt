package com.velrifen.view

import android.content.Context
import com.github.anastr.speedviewlib.SpeedView

class EpdDialog(context: Context) : BaseDialog(context) {

    lateinit var speedometer: SpeedView

    var unit: String? = null

    /**
     * Resetting first means a dismissed dialog shows zero and its unit when reopened.
     */
    override fun dismiss() {
        reset()
        super.dismiss()
    }

    /** Puts the speedometer back to zero and restores its unit. */
    fun reset() {
        speedometer.setSpeedAt(0.0f)
        speedometer.unit = unit
    }

}
