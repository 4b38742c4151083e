package com.velrifen.view

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Observing a lifecycle ties this dialog to its owner, so it closes on destroy instead of
 * outliving the screen.
 */
abstract class BaseDialog :Dialog, LifecycleObserver {

    protected constructor(context: Context) : super(context)

    /** Dismisses the dialog when the observed lifecycle is destroyed. */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        dismiss()
    }
}
