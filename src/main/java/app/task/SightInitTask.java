/*
 * Registers a new SightExtensionModule with ProviderConfig when this task is initialised, after
 * ITask's own onInit has run.
 */
package app.task;

import android.content.Context;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;

import io.rong.sight.SightExtensionModule;

public class SightInitTask extends ITask {
    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        ProviderConfig.setSightExtensionModule(new SightExtensionModule());
    }
}
