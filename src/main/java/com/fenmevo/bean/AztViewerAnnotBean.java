/*
 * Holds viewer annotation settings, an annotation type and an author name, as public fields that
 * also have getters and setters.
 */
package com.fenmevo.bean;

import java.io.Serializable;

public class AztViewerAnnotBean implements Serializable {
 /*注释类型*/
    public int annotType = 2;
    /**注释作者*/
    public String annotAuthor;

    public AztViewerAnnotBean(int annotType, String annotAuthor) {
        this.annotType = annotType;
        this.annotAuthor = annotAuthor;
    }

    public String getAnnotAuthor() {
        return annotAuthor;
    }

    public int getAnnotType() {
        return annotType;
    }

    public void setAnnotAuthor(String annotAuthor) {
        this.annotAuthor = annotAuthor;
    }

    public void setAnnotType(int annotType) {
        this.annotType = annotType;
    }
}
