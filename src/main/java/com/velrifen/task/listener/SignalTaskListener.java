/*
 * Task callbacks extended with signal rate and voltage-difference updates.
 */
package com.velrifen.task.listener;

public interface SignalTaskListener extends TaskListener{

    void onSignalUpdate(int signalRate, int voltDiffRate);
}
