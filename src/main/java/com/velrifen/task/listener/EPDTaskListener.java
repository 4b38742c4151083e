/*
 * Task callbacks extended with numeric progress and signal readings.
 */
package com.velrifen.task.listener;

public interface EPDTaskListener extends TaskListener{

    void onNumberProgress(int progress);

    void onSignalUpdate(int signalRate, int voltDiffRate);
}
