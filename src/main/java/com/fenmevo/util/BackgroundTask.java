/*
 * Runs a subclass's doInBackground on a fresh thread for each execute call, then queues
 * onPostExecute onto the held activity's UI thread.
 */
package com.fenmevo.util;

import android.app.Activity;

public abstract class BackgroundTask {

    private Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    private void runInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();

                // Reached only when doInBackground returns normally; if it throws, the thread ends
                // and onPostExecute never runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }

    public void execute() {
        runInBackground();
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();
}
