/*
 * Creates a private HttpClient bound to the supplied callback and keeps it.
 */
package app.client;

import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

public class ApiClientHolder {
    private HttpClient client;

    public ApiClientHolder(ResultCallback callback) {
        client = new HttpClient(callback);
    }

}
