package org.melrodex.pdfdroid.entiy;

/**
 * A PDF entry of the server's PDF file list.
 */
public class PdfFileList {
}
