/*
 * Unchecked exception carrying only a message, created through a protected constructor, so only
 * subclasses or this package build it.
 */
package org.melrodex.droids.mupdf.codec.exceptions;

public class MuPdfDataException extends RuntimeException {

    private static final long serialVersionUID = -8386497309738795990L;

    protected MuPdfDataException(String description) {
        super(description);
    }

}
