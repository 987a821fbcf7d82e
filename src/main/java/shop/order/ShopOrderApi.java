/*
 * Drives the shop flow of cart, purchase, orders, delivery addresses and feedback photos against
 * the jync handler. Every method builds a new string map from its arguments and hands it, with the
 * caller's what tag and the constant 5, to one HttpClient built from the ResultCallback, and
 * replies come only through that callback. Fifteen methods go through request and one goes through
 * upload with a file list. All but deleteFeedbackImage wrap the work in try/catch, log any
 * Exception through LogUtils and return normally.
 */
package shop.order;

import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopOrderApi {
    private HttpClient client;

    public ShopOrderApi(ResultCallback callback) {
        client = new HttpClient(callback);
    }

    /**
     * Builds the same client as the one-argument form and also keeps serverUrl in baseUrl.
     */
    public ShopOrderApi(ResultCallback callback, String serverUrl){
        client = new HttpClient(callback);
        baseUrl = serverUrl;
    }

    private String baseUrl;

    // 1. 发起采购
    public void createPurchase(final int what, String GWCID, String SPID, String shuliang, String price, String address, String user, String phone, String state) {
        try {
            // Eight fields go into one map; a null argument is kept as a null value, and what is
            // sent for it depends on HttpClient.
            Map<String, String> map = new HashMap<>();
            map.put("gwcid", GWCID);
            map.put("sid", SPID);
            map.put("shuliang", shuliang);
            map.put("danjia", price);
            map.put("address", address);
            map.put("shouhuoren", user);
            map.put("shrendh", phone);
            map.put("tjbz", state);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=caigoumai");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 2. 删除订单
    public void deleteOrder(final int what, String danhao, String info) {
        try {
            Map<String, String> map = new HashMap<>();
            // danhao names the order and info is sent as delflag; getOrderInfo also sends danhao,
            // under its own requestflag.
            map.put("danhao", danhao);
            map.put("delflag", info);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=deldingdan");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 3. 删除收货地址
    public void deleteAddress(final int what, String AdID) {
        try {
            Map<String, String> map = new HashMap<>();
            // The address is named only by did, the same key editAddress uses.
            map.put("did", AdID);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=delshdd");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 4. 删除购物车
    public void deleteCartItem(final int what, String GWCID) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("gid", GWCID);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=delgwc");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
    // 5. 删除原先提交反馈的照片
    public void deleteFeedbackImage(int what, String picID) {
        // Unlike the other methods here, this one has no try/catch, so anything thrown by request
        // reaches the caller.
        Map<String, String> map = new HashMap<>();
        map.put("tid", picID);

        client.request(what, map, 5, "gy/jync.ashx/?requestflag=delfktu");
    }

    // 6. 修改收货地址
    public void editAddress(final int what, String AdID, String consignee, String phone, String Address, String addressContent, String tag) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("did", AdID);
            map.put("shren", consignee);
            map.put("shrendh", phone);
            map.put("zddd", Address);
            map.put("dzxq", addressContent);
            // tag is sent as ismr alongside the five address fields.
            map.put("ismr", tag);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=editshdd");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 7. 获取收货地址
    public void getAddresses(final int what, String info) {
        try {
            Map<String, String> map = new HashMap<>();
            // info is sent as ddtype, the one field this lookup takes.
            map.put("ddtype", info);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=getshdd");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 8. 获取购物车列表
    public void getCartList(final int what, String maxID, String updown, String info) {
        try {
            Map<String, String> map = new HashMap<>();
            // maxid, updown and page are the same three paging fields that getProductList sends,
            // and getOrderList adds status in front of them.
            map.put("maxid", maxID);
            map.put("updown", updown);
            map.put("page", info);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=getgwclist");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 9. 获取订单详情
    public void getOrderInfo(final int what, String orderID) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("danhao", orderID);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=dingdaninfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 10. 获取采购订单列表
    public void getOrderList(final int what, String zhuantai, String maxID, String updown, String info) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("status", zhuantai);
            map.put("maxid", maxID);
            map.put("updown", updown);
            map.put("page", info);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=dingdanlist");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 11. 获取商品列表
    public void getProductList(final int what, String MaxID, String updown, String info) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("maxid", MaxID);
            map.put("updown", updown);
            map.put("page", info);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=getsplist");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 12. 获取配送时间
    public void getDeliveryTime(final int what) {
        try {
            // No fields are needed for this lookup, so an empty map is sent; getDeliveryAddress
            // below does the same.
            HashMap<String, String> map = new HashMap<>();
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=yjsdtime");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 13. 获取配送地址
    public void getDeliveryAddress(final int what) {
        try {
            HashMap<String, String> map = new HashMap<>();
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=psdizhi");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 14. 加入购物车
    public void setCartItem(final int what, String productID, String quantity) {
        try {
            Map<String, String> map = new HashMap<>();
            // Adding to the cart keys the item by the product's sid, while editCartNumber and
            // deleteCartItem key it by the gid value.
            map.put("sid", productID);
            map.put("gmshul", quantity);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=setgwc");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    // 15. 购物车中修改数量
    public void editCartNumber(final int what, String GWCID, String quantity) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("gid", GWCID);
            map.put("gmshul", quantity);
            client.request(what, map, 5, "gy/jync.ashx/?requestflag=editgwcnumber");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
    // 16. 提交反馈的上传照片
    public void uploadFeedbackImage(final int what, String thisOrder, List<FileBean> files) {
        try {
            Map<String, String> map = new HashMap<>();
            // Only the order number goes into the map; the photos travel as the FileBean list
            // given to upload, together with the constants 5 and 20000.
            map.put("danhao", thisOrder);
            client.upload(what, map, files, 5, "gy/jync.ashx/?requestflag=upfktu", 20000);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
}
