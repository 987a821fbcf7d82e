/*
 * Unchecked exception holding only a message; its protected constructor limits creation to this
 * package or subclasses.
 */
package org.melrodex.droids.mupdf.codec.exceptions;

public class MuPdfCertNoMatchingException extends RuntimeException {

    private static final long serialVersionUID = 279343734304248121L;

    protected MuPdfCertNoMatchingException(String description) {
        super(description);
    }
}
