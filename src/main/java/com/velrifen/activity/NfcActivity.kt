/*
 * Routes NFC tags to a subclass while the activity is in the foreground. onCreate builds a pending
 * intent back to this same activity and a TAG_DISCOVERED filter. onResume and onPause turn
 * foreground dispatch on and off. onNewIntent takes the Tag from the intent and hands it to
 * onNfcWork.
 */
package com.velrifen.activity

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle

abstract class NfcActivity : BaseActivity() {
    private var mNfcAdapter: NfcAdapter? = null
    private var mNfcPendingIntent: PendingIntent? = null
    private lateinit var mWriteTagFilters: Array<IntentFilter>

    val NFCAdapter: NfcAdapter?
        get() = mNfcAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a device without NFC the method returns here, so the pending intent stays null and
        // the filters are never set; onResume and onPause then skip their calls through the null
        // adapter, so the filters are never read.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this) ?: return
        // From Android 12 a mutability flag is required; mutable lets the system add the tag
        // extras to this intent.
        mNfcPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // SINGLE_TOP sends the tag intent to the running instance through onNewIntent instead
            // of starting a new copy.
            PendingIntent.getActivity(this, 0, Intent(this, javaClass).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            ), PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getActivity(this, 0, Intent(this, javaClass).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            ), 0)
        }
        mWriteTagFilters = arrayOf(IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
            val detectedTag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            // Intents that carry no tag extra are ignored.
            if (detectedTag != null) {
                onNfcWork(detectedTag)
            }
        }
    }
    abstract fun onNfcWork(detectedTag:Tag)

    override fun onPause() {
        super.onPause()
        mNfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        // Null tech lists mean only the TAG_DISCOVERED filter decides which tags reach this
        // activity.
        mNfcAdapter?.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null)
    }
}
