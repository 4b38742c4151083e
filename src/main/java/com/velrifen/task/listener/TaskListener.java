/*
 * Lifecycle callbacks for a task: start, success, failure with an EPDException, completion and
 * text progress.
 */
package com.velrifen.task.listener;

import com.velrifen.driver.exception.EPDException;

public interface TaskListener {

    void onStart();

    void onSuccess();

    void onFail(EPDException e);

    void onComplete();

    void onTextProgress(String text);
}
