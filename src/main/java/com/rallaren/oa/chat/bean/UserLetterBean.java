/*
 * Pairs a letter with a nickname. No constructor is declared, so both start null until their
 * setters run.
 */
package com.rallaren.oa.chat.bean;

/**
 * 联系字母和昵称实体类
 */
public class UserLetterBean {

    private String mLetter;
    private String mNickname;

    public String getLetter() {
        return mLetter;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setLetter(String letter) {
        mLetter = letter;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }
}
