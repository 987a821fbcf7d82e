/*
 * Application base class whose initSDK prepares the FileBackup helper with this application.
 */
package org.melrodex;

import android.app.Application;

import com.fenmevo.util.FileBackup;

/**
 * Application base of the PDF signing SDK; initSDK readies the SDK's file backup for the viewer.
 */
public class AnySignApp extends Application {

    public void initSDK() {
        FileBackup.init(this);
    }
}
