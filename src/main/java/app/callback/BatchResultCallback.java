/*
 * Receives a batch outcome: success flag, app list, error text, verify value.
 */
package app.callback;

import java.util.ArrayList;

public interface BatchResultCallback {
    void onBatchResult(
            boolean success,
            ArrayList<String> installedApps,
            String errorMessage,
            String verifyValue
    );
}
