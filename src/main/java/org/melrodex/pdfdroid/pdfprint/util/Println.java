package org.melrodex.pdfdroid.pdfprint.util;

/**
 * One entry of the print list.
 */
public class Println {
}
