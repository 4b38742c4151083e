package com.miriren.VELRIFEN.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miriren.VELRIFEN.R
import com.miriren.VELRIFEN.databinding.LayoutDialog1AgreementNoteBinding

/**
 * First-start dialog on the service agreement and the privacy policy. The two agreement names in
 * the texts are links, and only the agree and disagree buttons close it.
 */
class AgreeUserPrivacyDialog(context: Context) : Dialog(context) {

    /**
     * Receives the user's choice and the taps on the two agreement links.
     */
    interface ChoiceResultListener {
        fun accept()
        fun reject()
        fun openServiceUrl()
        fun openUserUrl()
    }

    /**
     * Null until setListener is called. Every use goes through ?., so earlier taps do nothing.
     */
    private var listener: ChoiceResultListener? = null
    /**
     * Assigned in onCreate. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutDialog1AgreementNoteBinding

    fun setListener(listener: ChoiceResultListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutDialog1AgreementNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()
        initView()
    }

    private fun initWindow() {
        // Back and outside taps do nothing, so the user has to choose.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            // The layout draws the card itself; the window is 85% of the display wide.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // For example, a display 1080 px wide gives a window 918 px wide.
            setLayout(
                (context.resources.displayMetrics.widthPixels * 0.85).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun initView() {
        binding.tvTitle.text = context.getString(R.string.app_welcome_dialog1_title)
        binding.tvForward.text = context.getString(R.string.app_welcome_dialog1_foreword)
        setLinkedText(binding.tvContent, context.getString(R.string.app_welcome_dialog1_content))
        setLinkedText(binding.tvNote, context.getString(R.string.app_welcome_dialog1_keynote))

        // The dialog closes before the listener runs, so a listener that finishes the activity
        // leaves no window behind.
        binding.btnAgress.setOnClickListener {
            dismiss()
            listener?.accept()
        }
        binding.btnDisagress.setOnClickListener {
            dismiss()
            listener?.reject()
        }
    }

    /**
     * Shows the text with every occurrence of the two agreement names as a link.
     */
    private fun setLinkedText(view: TextView, text: String) {
        val spannable = SpannableString(text)
        addLinks(spannable, context.getString(R.string.app_software_license_service_agreenment)) {
            listener?.openServiceUrl()
        }
        addLinks(spannable, context.getString(R.string.app_use_privacy_policy_agreenment)) {
            listener?.openUserUrl()
        }
        view.text = spannable
        // Without this movement method the spans are drawn but never receive the taps.
        view.movementMethod = LinkMovementMethod.getInstance()
        // Hides the default highlight drawn behind a link while it is pressed.
        view.highlightColor = Color.TRANSPARENT
    }

    private fun addLinks(spannable: SpannableString, name: String, action: () -> Unit) {
        // Read once per name and shared by every span created for that name.
        val linkColor = context.getColor(R.color.app_color)
        var start = spannable.indexOf(name)
        while (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    action()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    // Colour alone marks the links, with no underline.
                    ds.isUnderlineText = false
                }
            }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the end of the match, so occurrences do not overlap. For
            // example, "aa" in "aaaa" is linked at 0 and 2.
            start = spannable.indexOf(name, start + name.length)
        }
    }
}
