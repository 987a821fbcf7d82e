/*
 * Plain Serializable data holder for one collaborative item. Every field is a String except files,
 * a list of FileBean entries, and every accessor only reads or stores its field, with no checks,
 * defaults or copying. All fields stay null until set, so callers must handle null and empty
 * values themselves.
 */
package com.rallaren.oa.bean.app.collaborative;

import java.io.Serializable;
import java.util.List;

public class CollaborativeBean implements Serializable {
    private String content;
    private String id;
    private String fname;
    private String title;
    /**
     * Stored and returned by reference, so editing the list obtained from getFiles changes this
     * bean. The list's FileBean items must stay Serializable for the whole bean to serialize.
     */
    private List<FileBean> files;
    /**
     * ret and retyy are kept as raw strings, and this class never interprets them.
     */
    private String ret;
    private String retyy;
    private String sjr;
    private String createtime;
    private String csr;
    private String status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public String getSjr() {
        return sjr;
    }

    public void setSjr(String sjr) {
        this.sjr = sjr;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCsr() {
        return csr;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
