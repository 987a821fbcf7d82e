package org.melrodex.pdfdroid.entiy;

/**
 * A person entry of a document's flow.
 */
public class NewFilePerson {
}
