/*
 * Holds one draft as three strings: indexId, the conversation id and the draft text. It can be
 * filled through the full constructor, or through the no-argument constructor followed by the
 * setters.
 */
package com.rallaren.oa.chat.bean;

public class DraftBean {


    //草稿说明
    private String indexId;
    private String convId; //会话id
    private String draftText; //草稿内容

    public DraftBean() {
    }

    public String getConvId() {
        return convId;
    }

    public String getDraftText() {
        return draftText;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    /**
     * Stores the three values as given, with no null or empty checks.
     */
    public DraftBean(String indexId, String convId, String draftText) {
        this.indexId = indexId;
        this.convId = convId;
        this.draftText = draftText;
    }
}
