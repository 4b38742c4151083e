/*
 * Contract for a job that runs against an NFC tag and can be canceled.
 */
package com.velrifen.task;

import android.nfc.Tag;

public interface Task {
    void cancel();

    void start(Tag tag);
}
