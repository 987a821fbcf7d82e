/*
 * Holds one chat message as strings: type, id, creation time, sender and target ids and names,
 * text, file name, file size and voicesc. Constructors and setters store every field as given.
 * Only text and filename go through DesUtils.decrypt with flag 1, and that happens when they are
 * read. Their getters therefore return the decrypt result of the stored string, not the string
 * itself. A decode failure is logged as an error and turns into an empty string.
 */
package com.rallaren.oa.chat.bean;

import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.DesUtils;

public class MessageBean {

    private String msgtype; //消息类型
    private String fpid; //该条消息的编号
    private String msgctime; //消息创建的时间
    private String fromid; //发送方员工id
    private String targetid; //目的方员工id
    private String fromname; //发送方员工姓名
    private String targetname; //目的方员工姓名
    private String text; //发送的文本消息
    private String filename; //发送的文件名称
    private String fsize; //发送的文件大小
    private String voicesc;

    public MessageBean() {
    }

    /**
     * Decodes the stored filename with DesUtils.decrypt flag 1; on any exception it logs an error and
     * returns an empty string, so a bad value looks the same as an empty name.
     */
    public String getFilename() {
        try {
            return DesUtils.decrypt(filename, 1);
        } catch (Exception e) {
            LogUtil.error(e.toString());
            return "";
        }
    }

    public String getFpid() {
        return fpid;
    }

    public String getFromid() {
        return fromid;
    }

    public String getFromname() {
        return fromname;
    }

    /**
     * Returns the stored string; no parsing or unit conversion is done here.
     */
    public String getFsize() {
        return fsize;
    }

    public String getMsgctime() {
        return msgctime;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getTargetid() {
        return targetid;
    }

    public String getTargetname() {
        return targetname;
    }

    /**
     * Decodes the stored text the same way as getFilename. Any exception from decrypt is logged
     * through LogUtil.error and becomes an empty string, so callers cannot tell a failed decode
     * from an empty message.
     */
    public String getText() {
        try {
            return DesUtils.decrypt(text, 1);
        } catch (Exception e) {
            LogUtil.error(e.toString());
            return "";
        }
    }

    public String getVoicesc() {
        return voicesc;
    }

    /**
     * Stores the value unchanged; decoding runs on every getFilename call, so repeated reads
     * decode again.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public void setFsize(String fsize) {
        this.fsize = fsize;
    }

    public void setMsgctime(String msgctime) {
        this.msgctime = msgctime;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public void setTargetname(String targetname) {
        this.targetname = targetname;
    }

    /**
     * Stores the value unchanged; decoding runs on every getText call rather than once here.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setVoicesc(String voicesc) {
        this.voicesc = voicesc;
    }

    /**
     * Assigns all eleven fields in parameter order without decoding; text and filename are decoded
     * later by their getters.
     */
    public MessageBean(String msgtype, String fpid, String msgctime, String fromid, String targetid, String fromname, String targetname, String text, String filename, String fsize, String voicesc) {
        this.msgtype = msgtype;
        this.fpid = fpid;
        this.msgctime = msgctime;
        this.fromid = fromid;
        this.targetid = targetid;
        this.fromname = fromname;
        this.targetname = targetname;
        this.text = text;
        this.filename = filename;
        this.fsize = fsize;
        this.voicesc = voicesc;
    }
}
