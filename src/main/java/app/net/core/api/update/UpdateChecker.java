/*
 * Adds nothing to UpdateApi, so checkUpdate behaves exactly the same.
 */
package app.net.core.api.update;

import com.rallaren.oa.utils.ResultCallback;

import app.core.api.request.update.UpdateApi;

/**
 * 版本更新检查（下载页用的名字）：即 UpdateApi 的 detectionup 请求。
 */
public class UpdateChecker extends UpdateApi {
    public UpdateChecker(ResultCallback callback) {
        super(callback);
    }
}
