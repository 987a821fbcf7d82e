/*
 * Unchecked exception that pairs a message with an int status code, which getStatus returns
 * exactly as passed to the protected constructor.
 */
package org.melrodex.droids.mupdf.codec.exceptions;

public class MuPdfCoreRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 5282017928477323344L;
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private int               status;

    protected MuPdfCoreRuntimeException(int status, String description) {
        super(description);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
