/*
 * Couples an opened DecodeService with the 1-based number of the page in view.
 */
package org.melrodex.core.models;

import org.melrodex.core.DecodeService;

/**
 * The document the viewer shows: its engine and the page in view.
 */
public class DocumentModel {

    public final DecodeService decodeService;
    /**
     * Starts on page 1. The viewer updates it on each page tap and hands it to the notation pad.
     */
    public int currentPage = 1;

    public DocumentModel(DecodeService decodeService) {
        this.decodeService = decodeService;
    }
}
