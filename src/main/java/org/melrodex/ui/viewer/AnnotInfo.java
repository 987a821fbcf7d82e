/*
 * Holds one personal annotation: its rectangle on the page, author, content, modify time, flag and
 * subject. It can be Java-serialized. rect is transient and android.graphics.Rect is not
 * Serializable, so writeObject and readObject handle it by hand after the default fields. They
 * write a presence boolean and, if true, left, top, right and bottom as ints.
 */
package org.melrodex.ui.viewer;

import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 个人批注的信息
 *
 */
public class AnnotInfo implements Serializable {
    /**
     * 个人批注在页面上的矩形框属性
     */
    private transient Rect rect;
    /**
     * 个人批注的修改日期
     */
    private String modifytime;
    /**
     * 个人批注的作者
     */
    private String author;

    /**
     * 个人批注内容
     */
    private String content;
    /**
     * 个人批注打印字段
     */
    private int flag;

    /**
     * 批注类别
     */
    private String subject;

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public String getModifyTime() {
        return modifytime;
    }

    public Rect getRect() {
        return rect;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setModifyTime(String modifytime) {
        this.modifytime = modifytime;
    }

    /**
     * Makes a new Rect instead of changing the old one, so a Rect already returned by getRect
     * keeps its values.
     */
    public void setRect(int left, int top, int right, int bottom) {
        rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
    }

    /**
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @param rect the rect to set
     */
    public void setRect(Rect rect) {
        // Keeps the caller's object itself, so later changes the caller makes to it show through
        // getRect and get serialized.
        this.rect = rect;
    }

    /**
     * The write order must match readObject exactly, or the fields come back shifted.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(rect != null);
        if (rect != null) {
            out.writeInt(rect.left);
            out.writeInt(rect.top);
            out.writeInt(rect.right);
            out.writeInt(rect.bottom);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A false flag leaves rect null, as it was written.
        if (in.readBoolean()) {
            int left = in.readInt();
            int top = in.readInt();
            int right = in.readInt();
            int bottom = in.readInt();
            rect = new Rect(left, top, right, bottom);
        }
    }


}
