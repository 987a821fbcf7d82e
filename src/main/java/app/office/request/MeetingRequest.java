/*
 * Posts meeting sign-in, meeting confirmation, service confirmation and on-site environment
 * readings through an HttpClient bound to the constructor's callback, all with selector 0 to a
 * bare query path chosen by requestflag. Each method builds its own map, encrypts the address text
 * where there is one, and logs any exception instead of throwing. Results come back through the
 * callback under the caller's requestID.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class MeetingRequest {
    private HttpClient client;

    public MeetingRequest(ResultCallback mCallback) {
        this.client = new HttpClient(mCallback);
    }

    public void confirmMeeting(int requestID, String meetingId) {
        // The meeting id is sent under mettingId, the same key that submitMeetingSign fills.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mettingId", meetingId);

            client.post(requestID, params, 0, "?requestflag=chengchesm");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //===============================================================================================
    //现场环境测试
    public void reportLocationSurvey(int requestId, String itemName, String lng, String lat, String address,
                                     String temperature, String humidity, String coverage, String temperatureStandard, String humidityStandard,
                                     String noise, String noiseStandard, String lighting, String lightingStandard, String frequency) {
        try {
            Map<String, String> params = new HashMap<>();
            // Each reading maps to a fixed key, for example temperature to sxw, humidity to wdm,
            // noise to wxst and frequency to wslt. Only the address is encrypted.
            params.put("wsjmc", itemName);
            params.put("lngx", lng);
            params.put("laty", lat);
            params.put("address", DesUtils.encrypt(address, 1));
            params.put("sxw", temperature);
            params.put("wdm", humidity);
            params.put("wmc", coverage);
            params.put("wkq", temperatureStandard);
            params.put("wgj", humidityStandard);
            params.put("wxst", noise);
            params.put("wqjyj", noiseStandard);
            params.put("wljt", lighting);
            params.put("wqb", lightingStandard);
            params.put("wslt", frequency);

            client.post(requestId, params, 0, "?requestflag=jywsjdjtj");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //===============================================================================================
    //提交签到信息
    public void submitMeetingSign(int requestID, String token, String staffId, String staffName, String orgName,
                                  String meetingId, String serial, String model, String mtype, String lng,
                                  String lat, String address) {
        try {
            Map<String, String> params = new HashMap<>();
            // Staff details, device serial and model (eqid, eqmodel) and coordinates go in plain
            // text.
            params.put("staffId", staffId);
            params.put("staffName", staffName);
            params.put("orgName", orgName);
            params.put("mettingId", meetingId);
            params.put("eqid", serial);
            params.put("eqmodel", model);
            params.put("mtype", mtype);
            params.put("lng1", lng);
            params.put("lat1", lat);
            // The address is encrypted under the key firstddress. If that throws, the sign-in is
            // not posted and only a log line records it.
            params.put("firstddress", DesUtils.encrypt(address, 1));

            client.post(requestID, params, 0, "?requestflag=meetingsqd");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //===============================================================================================
    //服务确认
    public void confirmXyService(int requestID, String token, String orderId, String realCount, String mindmap) {
        try {
            Map<String, String> params = new HashMap<>();
            // orderId is sent as sorq, realCount as norbqu and the argument named mindmap as
            // shuliang. Nothing here is encrypted.
            params.put("sorq", orderId);
            params.put("norbqu", realCount);
            params.put("shuliang", mindmap);
            client.post(requestID, params, 0, "?requestflag=xyfwqr");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }
}
