/*
 * Sends one request with mode 5 to gy/surveys.ashx?, putting requestflag=jtidea in the parameter
 * map instead of in the URL.
 */
package app.feedback;

import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class FeedbackApi {
    private HttpClient http;

    public FeedbackApi(ResultCallback callback) {
        http = new HttpClient(callback);
    }

    public void submitIdea(int type, String fname) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("requestflag","jtidea");
        http.request(type, params, 5, "gy/surveys.ashx?");
    }
}
