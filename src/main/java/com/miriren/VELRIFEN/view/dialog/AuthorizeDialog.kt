/*
 * Shows a full-screen modal where the user types an authorization string. Confirm passes the text
 * to inputCheck, which looks it up with ScreenUtil.getCode, saves accepted input through SPUtil
 * and returns the matching code. A non-null code goes to the registered listener and closes the
 * dialog. A rejection keeps the dialog open with a message in tvErrMsg for another try.
 */
package com.miriren.VELRIFEN.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.miriren.VELRIFEN.R
import com.miriren.VELRIFEN.utils.SPUtil
import com.miriren.VELRIFEN.utils.ScreenUtil

class AuthorizeDialog(context: Context) : Dialog(context) {
    /**
     * Assigned in initView during onCreate; both the text watcher and inputCheck write to it, so
     * neither may run before the dialog has been created.
     */
    lateinit var tvErrMsg: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        initView()
    }

    private fun initWindow() {
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back and outside touches do nothing, so only Cancel or an accepted code can close the
        // dialog.
        setCancelable(false)
        window?.apply {
            val params: WindowManager.LayoutParams = attributes
            // These pixel sizes replace the MATCH_PARENT/WRAP_CONTENT set by setLayout above,
            // since the attributes are written back last.
            params.width = context.resources.displayMetrics.widthPixels
            params.height = context.resources.displayMetrics.heightPixels
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = params
        }
    }

    private fun initView() {
        setContentView(R.layout.dialog_authorize)
        val tvCancel: TextView? = findViewById(R.id.tv_cancel)
        val tvConfirm: TextView? = findViewById(R.id.tv_confirm)
        val tvHint: TextView? = findViewById(R.id.tv_hint)
        // Shows the stored input, or the same fallback SPUtil uses when the stored value is null.
        tvHint?.text =
            context.getString(R.string.current_code, SPUtil.getCurrentCode(context) ?: "0123456789abcdef")
        // The !! throws during onCreate if the layout has no tv_err_msg view.
        tvErrMsg = findViewById(R.id.tv_err_msg)!!
        val etAuth: EditText? = findViewById(R.id.et_authorization_code)

        tvCancel?.setOnClickListener { dismiss() }

        tvConfirm?.setOnClickListener {
            // If the EditText is missing, text is null and toString() gives the literal "null",
            // which getCode rejects, so the user sees the wrong-code message.
            val screenCode: String? = inputCheck(etAuth?.text.toString())
            // On null the dialog stays open, and the message set by inputCheck tells the user why.
            if (screenCode != null) {
                authChangeListener?.invoke(screenCode)
                dismiss()
            }
        }
        etAuth?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Any non-empty text clears the message, including an earlier wrong-code message, so
            // errors disappear as soon as the user edits.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 == null || "" == p0) {
                    tvErrMsg.text = "请输入授权码"
                } else {
                    tvErrMsg.text = ""
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
    }

    /**
     * The empty check runs before the lookup so blank input gets its own message. For a known
     * input it shows a toast, saves the raw input and returns the code string. For an unknown
     * input it sets the error text and returns null.
     */
    private fun inputCheck(input: String): String? {
        if ("" == input) {
            tvErrMsg.text = "请输入授权码"
            return null
        } else {
            val screenCode = ScreenUtil.getCode(input)
            if (screenCode == null) {
                tvErrMsg.text = "请输入正确的授权码"
            } else {
                Toast.makeText(context, "授权成功", Toast.LENGTH_LONG).show()
                // Saves what the user typed, not the returned code, so the hint on the next
                // opening shows this input.
                SPUtil.setCurrentCode(input, context)
            }
            return screenCode
        }
    }

    /**
     * Only one callback is held, and each set replaces the last; if none is set, a valid code is
     * still saved and the dialog still closes.
     */
    private var authChangeListener: ((String) -> Unit)? = null

    fun setAuthChangeListener(authChangeListener: (String) -> Unit) {
        this.authChangeListener = authChangeListener
    }

}
