/*
 * Delivers a code, a message and a list of MobileCertBean entries.
 */
package app.callback;

import azt.com.bean.MobileCertBean;

import java.util.List;

public interface MobileCertListCallback {

    void onCertList(String code, String message, List<MobileCertBean> mobileCertBeans);


}
