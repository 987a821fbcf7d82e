package com.rallaren.oa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 说明：查找手机已安装的应用市场并跳转到本应用详情页
 */

public class AppMarketUtil {

    public static final String XIAOMI_MARKET_PACKAGE = "com.xiaomi.market";
    public static final String XIAOMI_DETAIL_ACTIVITY = "com.xiaomi.market.ui.AppDetailActivity";

    public static final String BBK_APPSTORE_PACKAGE = "com.bbk.appstore";
    public static final String BBK_APPSTORE_ACTIVITY = "com.bbk.appstore.ui.AppStoreTabActivity";

    public static final String HUAWEI_MARKET_PACKAGE = "com.huawei.appmarket";
    public static final String HUAWEI_MARKET_ACTIVITY = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";

    public static final String OPPO_MARKET_PACKAGE = "com.oppo.market";
    public static final String OPPO_MARKET_ACTIVITY = "a.a.a.aoz";

    public static String[] findInstalledMarket(Context mContext){
        // Slot 0 holds the store package and slot 1 its activity class. The order of the checks
        // sets priority, so when several stores are installed the earliest one wins.
        String[] marketInfo = new String[2];
        if(DeviceInfoUtils2.isPackageInstalled(mContext, XIAOMI_MARKET_PACKAGE)){
            marketInfo [0] = XIAOMI_MARKET_PACKAGE;
            marketInfo [1] = XIAOMI_DETAIL_ACTIVITY;
        } else if(DeviceInfoUtils2.isPackageInstalled(mContext, BBK_APPSTORE_PACKAGE)){
            marketInfo [0] = BBK_APPSTORE_PACKAGE;
            marketInfo [1] = BBK_APPSTORE_ACTIVITY;
        } else if(DeviceInfoUtils2.isPackageInstalled(mContext, OPPO_MARKET_PACKAGE)){
            marketInfo [0] = OPPO_MARKET_PACKAGE;
            marketInfo [1] = OPPO_MARKET_ACTIVITY;
        } else if(DeviceInfoUtils2.isPackageInstalled(mContext, HUAWEI_MARKET_PACKAGE)){
            marketInfo [0] = HUAWEI_MARKET_PACKAGE;
            marketInfo [1] = HUAWEI_MARKET_ACTIVITY;
        }

        // Slot 0 stays null when none of the four packages is installed, so null tells the caller
        // that no listed store was found.
        if (TextUtils.isEmpty(marketInfo[0])) {
            return null;
        }
        return marketInfo;
    }
    public static boolean openAppMarket(Context mContext){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String [] markets = findInstalledMarket(mContext);
        String marketUrl = "market://details?id=" + DeviceInfoUtils2.getPackageName(mContext);
        if(markets!=null){
            if(markets[0].equals(BBK_APPSTORE_PACKAGE)){
                marketUrl = "market://details?id=" + DeviceInfoUtils2.getPackageName(mContext)
                        + "&th_name=" + DeviceInfoUtils2.getPackageName(mContext);
            } else{
                intent.setClassName(markets[0], markets[1]);
            }
        }
        intent.setData(Uri.parse(marketUrl));

        // The intent is started only when it resolves. Otherwise a long toast is shown and false
        // is returned.
        if(DeviceInfoUtils2.isIntentResolvable(mContext, intent)){
            mContext.startActivity(intent);
            return true;
        } else{
            ToastUtils.showLongToast(mContext, "未找到应用市场APP");
            return false;
        }
    }
}
