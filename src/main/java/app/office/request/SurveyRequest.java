/*
 * Fetches the survey list for one staff member by posting selector 5 through an HttpClient bound
 * to the constructor's callback.
 */
package app.office.request;

import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class SurveyRequest {
    private HttpClient client;

    public SurveyRequest(ResultCallback mCallback) {
        this.client = new HttpClient(mCallback);
    }

    //==============================================================================================
    //问卷
    public void listSurveys(int requestID, String token, String staffId) {
        Map<String, String> params = new HashMap<>();
        // The flag travels as a form field rather than in the path, which is why the path ends
        // with a bare question mark.
        params.put("requestflag", "surverylist");
        params.put("fnumber", staffId);

        client.post(requestID, params, 5, "gy/surveys.ashx?");
    }
}
