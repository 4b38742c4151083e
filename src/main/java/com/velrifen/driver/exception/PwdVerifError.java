/*
 * Fixed-text exception: after power loss the password must be verified again.
 */
package com.velrifen.driver.exception;

import com.velrifen.R;

public class PwdVerifError extends EPDException {
    public PwdVerifError() {
        super("断电需再次密码验证[fdfd]", "请拿开手机重试", R.string.driver_err_common_suggest);
    }
}
