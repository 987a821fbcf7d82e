/*
 * Unchecked exception holding only a message; since the constructor is protected, only this
 * package or subclasses can throw it directly.
 */
package org.melrodex.droids.mupdf.codec.exceptions;

/**
 * When signature's password error
 * */
public class MuPdfPasswordErrorException extends RuntimeException {

    private static final long serialVersionUID = -2544712272461005930L;

    protected MuPdfPasswordErrorException(String description) {
        super(description);
    }

}
