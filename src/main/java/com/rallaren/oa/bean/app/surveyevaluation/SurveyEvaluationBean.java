/*
 * Serializable entry of pname, urlstr and pic, all strings. urlstr is stored as given and never
 * parsed into a URI here, so malformed text passes through unchanged.
 */
package com.rallaren.oa.bean.app.surveyevaluation;

import java.io.Serializable;

public class SurveyEvaluationBean implements Serializable {
    private String pname;
    private String urlstr;
    private String pic;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getUrlstr() {
        return urlstr;
    }

    public void setUrlstr(String urlstr) {
        this.urlstr = urlstr;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
