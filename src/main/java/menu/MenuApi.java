/*
 * Sends menu requests through one HttpClient built from the caller's ResultCallback. Each method
 * packs its string arguments into a new map and calls request with the caller's what tag, the
 * constant 0 and a path naming the requestflag. The client field is declared after the constructor
 * but has no initializer, so the value assigned in the constructor is the one every method uses.
 */
package menu;

import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class MenuApi {

    public MenuApi (ResultCallback resultCallback){
        client = new HttpClient(resultCallback);
    }

    private HttpClient client;

    public void getYyMenuList(int what) {
        HashMap<String, String> map = new HashMap<>();
        client.request(what, map, 0, "/mobileoffic.ashx" + "?requestflag=yymenulist");
    }

    public void getYyCount(int what, String urlName) {
        HashMap<String, String> map = new HashMap<>();
        client.request(what, map, 0, "gy/surveys.ashx" + "?requestflag=getyyshu");
    }

    public void listMenu(int what, String urlname, String key) {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", key);
        // Here the path is only the query string, with no handler name in front of it.
        client.request(what, map, 0, "?requestflag=" + "listmenu");
    }

    public void closeMenu(int what, String urlname, String key, String menu) {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", key);
        map.put("fmenu", menu);
        client.request(what, map, 0, "?requestflag=" + "closemenu");
    }

    public void getUserMenu(int what, String menu) {
        Map<String, String> map = new HashMap<>();
        map.put("fmenu", menu);
        client.request(what, map, 0, "/mobileoffic.ashx" + "?requestflag=yyusermenu");
    }
}
