/*
 * Declares one method that turns a File into a String key.
 */
package io.rongcloud.moment.lib;

import java.io.File;

public interface FileKeyProvider {

    String resolveKey(File file);
}
