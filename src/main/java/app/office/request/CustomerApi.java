/*
 * Sends customer-management requests to gy/xiaoshou.ashx through one HttpClient built from the
 * caller's ResultCallback. These cover adding, editing and deleting customers, follow-ups and
 * ratings, transfers, searches, products, permissions and subordinate salesmen. Every call passes
 * the moduleType field as the selector, so that one field sets the selector for the whole class.
 * Each method fills a new HashMap. Names, contacts, addresses, free text and id lists are
 * encrypted with DesUtils.encrypt, while phone numbers, dates, states and paging values go plain.
 * Methods with a try block log exceptions and return normally.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户管理
 */
public class CustomerApi {
    private HttpClient client;
    /**
     * The selector for every request in this class, 5. It is set only here and is not final.
     */
    private int moduleType = 5;

    public CustomerApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    /**
     * 添加客户信息
     */
    public void addCustomer(int flag, String khmc, String lxren, String lxdh, String clsj, String zczj, String gsdz, String hzcp) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // khmc and lxren are encrypted; lxdh, clsj and zczj on the next lines go as passed.
            requestMap.put("khmc", DesUtils.encrypt(khmc, 1));
            requestMap.put("lxren", DesUtils.encrypt(lxren, 1));
            requestMap.put("lxdh", lxdh);
            requestMap.put("clsj", clsj);
            requestMap.put("zczj", zczj);
            requestMap.put("gsdz", DesUtils.encrypt(gsdz, 1));
            // hzcp is encrypted here and in editCustomer, but sent plain in searchCustomers.
            requestMap.put("hzcp", DesUtils.encrypt(hzcp, 1));
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsaddkh");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 跟进客户
     */
    public void setFollowUp(int flag, String khid, String jieduan, String jiedian, String gjnr, String kczb
            , String kcdd, String kctuname, String kctu) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("khid", khid);
            requestMap.put("jieduan", jieduan);
            requestMap.put("jiedian", jiedian);
            // gjnr, kcdd and kctuname are encrypted; khid, jieduan, jiedian, kczb and kctu go as
            // given.
            requestMap.put("gjnr", DesUtils.encrypt(gjnr, 1));
            requestMap.put("kczb", kczb);
            requestMap.put("kcdd", DesUtils.encrypt(kcdd, 1));
            requestMap.put("kctuname", DesUtils.encrypt(kctuname, 1));
            requestMap.put("kctu", kctu);
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xssetgjxx");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 删除客户信息
     */
    public void deleteCustomer(int flag, String khid, String zfyy) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("khid", khid);
            // The deletion reason zfyy is encrypted; khid is not.
            requestMap.put("zfyy", DesUtils.encrypt(zfyy, 1));
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsdelkh");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 获取客户信息
     */
    public void getCustomerInfo(int flag, String khid) {
        // The try here wraps no encrypt call, so it only catches failures from building the map or
        // from request.
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("khid", khid);
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xskhinfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 列出客户
     */
    public void listCustomers(int flag, String khzt, String qid, String ywynumber, String maxid, String updown, String page) {
        // No try and no encryption: all six filter and paging values go straight into the map.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("khzt", khzt);
        requestMap.put("qid", qid);
        requestMap.put("ywynumber", ywynumber);
        requestMap.put("maxid", maxid);
        requestMap.put("updown", updown);
        requestMap.put("page", page);
        client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xskhlist");
    }

    /**
     * 客户记录查询
     */
    public void listCustomerRecords(int flag, String findtext, String findtj, String page) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // Only the search text is encrypted; findtj and page go plain.
            requestMap.put("findtext", DesUtils.encrypt(findtext, 1));
            requestMap.put("findtj", findtj);
            requestMap.put("page", page);
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xskhyjlist");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 获取客户的跟进信息
     */
    public void getFollowUp(int flag, String khid, String jieduan, String jiedian) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("khid", khid);
        requestMap.put("jieduan", jieduan);
        requestMap.put("jiedian", jiedian);
        client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsgetgjxx");
    }

    /**
     * 获取产品
     */
    public void getProducts(int flag) {
        // Sends an empty HashMap rather than null, so the request carries no parameters of this
        // method's own.
        HashMap<String, String> requestMap = new HashMap<>();
        client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsgetcp");
    }

    /**
     * 获取权限
     */
    public void getPermissions(int flag) {
        HashMap<String, String> requestMap = new HashMap<>();
        // Same empty-map pattern as getProducts, with the xsgetqx flag.
        client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsgetqx");
    }

    /**
     * 转让客户
     */
    public void transferSalesman(int flag, String khids, String newnumber, String newname, String yjyy) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // khids is encrypted as one string, whatever list format the caller builds. newnumber
            // and newname go plain, and the reason yjyy is encrypted.
            requestMap.put("khids", DesUtils.encrypt(khids, 1));
            requestMap.put("newnumber", newnumber);
            requestMap.put("newname", newname);
            requestMap.put("yjyy", DesUtils.encrypt(yjyy, 1));
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsyjywy");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 提交客户跟进评价
     */
    public void addFollowUpComment(int flag, String gid, String pf) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("gid", gid);
            // The argument pf is encrypted and sent under the key pfnr.
            requestMap.put("pfnr", DesUtils.encrypt(pf, 1));
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xspfgjxx");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 修改客户信息
     */
    public void editCustomer(int flag, String khid, String khmc, String lxren, String lxdh, String clsj, String zczj,
                             String gsdz, String khzt, String hzcp) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // The key set matches addCustomer plus khid and khzt, and the same four fields are
            // encrypted; khzt is sent plain.
            requestMap.put("khid", khid);
            requestMap.put("khmc", DesUtils.encrypt(khmc, 1));
            requestMap.put("lxren", DesUtils.encrypt(lxren, 1));
            requestMap.put("lxdh", lxdh);
            requestMap.put("clsj", clsj);
            requestMap.put("zczj", zczj);
            requestMap.put("gsdz", DesUtils.encrypt(gsdz, 1));
            requestMap.put("khzt", khzt);
            requestMap.put("hzcp", DesUtils.encrypt(hzcp, 1));
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xseditkh");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 查找客户
     */
    public void searchCustomers(int flag, String khmc, String ywynumber, String qid, String hzcp, String khzt,
                                String lxren, String lxdh, String page) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // khmc and lxren are encrypted. hzcp, khzt, qid, ywynumber, lxdh and page go as
            // passed.
            requestMap.put("khmc", DesUtils.encrypt(khmc, 1));
            requestMap.put("ywynumber", ywynumber);
            requestMap.put("qid", qid);
            requestMap.put("hzcp", hzcp);
            requestMap.put("khzt", khzt);
            requestMap.put("lxren", DesUtils.encrypt(lxren, 1));
            requestMap.put("lxdh", lxdh);
            requestMap.put("page", page);
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsfindkhlist");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 获取下属业务员
     */
    public void getSalesmen(int flag, String ywyszm) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // The single argument ywyszm is encrypted before sending.
            requestMap.put("ywyszm", DesUtils.encrypt(ywyszm, 1));
            client.request(flag, requestMap, moduleType, "gy/xiaoshou.ashx?requestflag=xsgetywy");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
}
