package org.melrodex.droids.mupdf.codec.exceptions;

/*
 * Thrown when a document fails to open due to incorrect format.
 */
public class MuPdfFormatException extends RuntimeException {

    private static final long serialVersionUID = -870313416272591795L;

    /**
     * Protected, so only this package or a subclass can raise it; it is unchecked, so callers need
     * not declare it.
     */
    protected MuPdfFormatException(String description) {
        super(description);
    }

}
