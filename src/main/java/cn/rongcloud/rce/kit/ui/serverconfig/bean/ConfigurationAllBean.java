/*
 * Mirrors the JSON nesting code and result.features.im.app_key as plain fields that Gson fills by
 * matching field names to keys, so the names must stay as the JSON keys, app_key included. Keys
 * missing from the reply leave a field null, or 0 for code, so readers must check each level
 * before going down.
 */
package cn.rongcloud.rce.kit.ui.serverconfig.bean;

/**
 * The answer of a server's "configuration/all" request, read with Gson. Only the parts the app
 * uses are kept: the result code and the IM app key under result.features.im.
 */
public class ConfigurationAllBean {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private FeaturesBean features;

        public FeaturesBean getFeatures() {
            return features;
        }

        public void setFeatures(FeaturesBean features) {
            this.features = features;
        }
    }

    public static class FeaturesBean {
        private ImBean im;

        public ImBean getIm() {
            return im;
        }

        public void setIm(ImBean im) {
            this.im = im;
        }
    }

    public static class ImBean {
        /**
         * Named as the JSON key; renaming it stops Gson from filling it unless a name mapping is
         * added.
         */
        private String app_key;

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }
    }
}
