package org.melrodex.pdfdroid.entiy;

/**
 * A download entry of the server's document download list.
 */
public class FileDownloadList {
}
