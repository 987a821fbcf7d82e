/*
 * Plain holder of one list, set once in the constructor and read back unchanged; there is no
 * setter.
 */
package cn.rongcloud.rce.kit.ui.chat.mentioned;

import java.util.List;

/**
 * The ids mentioned besides "everyone", kept as JSON in a message's extra when everyone is
 * mentioned too.
 */
public class MentionedInfoBean {
    private List<String> userIdList;

    public MentionedInfoBean(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }
}
