/*
 * Unchecked exception that carries an int status beside its message; the protected constructor
 * stores both, and getStatus returns the status unchanged.
 */
package org.melrodex.droids.mupdf.codec.exceptions;

/**
 * When libmupdf error
 * */
public class MuPdfCoreStatusException extends RuntimeException {

    private static final long serialVersionUID = -4666739419529885836L;
    /**
     * Holds the constructor's status argument as given.
     */
    private int               status;

    protected MuPdfCoreStatusException(int status, String description) {
        super(description);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
