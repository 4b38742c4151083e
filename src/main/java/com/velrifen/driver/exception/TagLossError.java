/*
 * Fixed-text exception for an interrupted signal, mapped to driver_err_tag_loss.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class TagLossError extends EPDException {
    public TagLossError() {
        super("TagLossException", "信号中断，请寻找更有信号", R.string.driver_err_tag_loss);
    }
}
