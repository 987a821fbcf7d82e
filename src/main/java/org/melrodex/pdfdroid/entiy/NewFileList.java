package org.melrodex.pdfdroid.entiy;

/**
 * A document entry of the server's document list.
 */
public class NewFileList {
}
