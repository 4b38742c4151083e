/*
 * Abstract checked base for driver errors; message, warn and stringId live in public fields, since
 * getMessage() stays null.
 */
package com.velrifen.driver.exception;

public abstract class EPDException extends Exception {
    public String message;
    public String warn;
    public int stringId;

    public EPDException(String m, String w, int id) {
        this.message = m;
        this.warn = w;
        this.stringId = id;
    }
}
