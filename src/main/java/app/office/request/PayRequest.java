/*
 * Creates payment orders and queries payment order status over an HttpClient bound to the
 * constructor's callback. Both calls post with selector 6 to noticeinter paths. The trade number
 * that createPayOrder sends under TradeNo is the same key queryWeixinOrder looks up by.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class PayRequest {
    private HttpClient client;
    private String token;

    public PayRequest(ResultCallback mCallback, String token) {
        this.client = new HttpClient(mCallback);
        this.token = token;
    }


    //==============================================================================================
    //创建支付订单
    public void createPayOrder(int requestID, String serviceId, String fee, String way, String type, String productDescription, String token, String unitName, String userId, String ourorderId, String outorderId) {
        try {
            Map<String, String> params = new HashMap<>();
            // The token parameter of this method, not the field, is sent as fnumber. The order ids
            // are userId as cid, ourorderId as aid and outorderId as TradeNo.
            params.put("pid", serviceId);
            params.put("cid", userId);
            params.put("aid", ourorderId);
            params.put("TotalFee", fee);
            params.put("PayType", way);
            params.put("FeeType", type);
            // Only the product description is encrypted. If that throws, no order is created and
            // the failure is only logged.
            params.put("FeeContent", DesUtils.encrypt(productDescription, 1));
            params.put("fnumber", token);
            params.put("fname", unitName);
            params.put("TradeNo", outorderId);

            client.post(requestID,params, 6,"noticeinter/getPayOrder");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //查询微信支付订单
    public void queryWeixinOrder(int requestID, String outTradeNo){
        Map<String, String> params = new HashMap<>();
        // Uses the TradeNo key that createPayOrder fills from outorderId, so querying with that
        // same value targets the order just created.
        params.put("TradeNo", outTradeNo);
        client.post(requestID,params, 6,"noticeinter/queryWeiXinOrder");
    }

}
