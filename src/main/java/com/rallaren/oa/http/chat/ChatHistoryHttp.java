package com.rallaren.oa.http.chat;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天记录
 */
public class ChatHistoryHttp {
    private HttpRequest httpRequest;

    public ChatHistoryHttp(DataCallBack mDataCallBack) {
        this.httpRequest = new HttpRequest(mDataCallBack);
    }

    /**
     * 查询正在聊天列表
     *
     * @param requestCode
     * @param address
     * @param userNumber
     * @param targetNumber
     * @param page
     * @param vers
     */
    public void getSingleList(int requestCode, String address, String userNumber, String targetNumber, String page, String vers) {
        // address is joined straight onto "messaging/...", so it must end with "/".
        Map<String, String> map = new HashMap<>();
        map.put("fromid", userNumber);
        map.put("targetid", targetNumber);
        map.put("page", page);
        map.put("vers", vers);

        httpRequest.requestPost(requestCode, map, address + "messaging/pushmess.ashx?requestflag=singlelist");
    }


    /**
     * 搜索单聊记录
     *
     * @param requestCode
     * @param address
     * @param userNumber
     * @param targetNumber
     * @param page
     * @param vers
     * @param mSearchString 关键字
     */
    public void findSingleList(int requestCode, String address, String userNumber, String targetNumber, String page, String vers, String mSearchString) {
        Map<String, String> map = new HashMap<>();
        map.put("fromid", userNumber);
        map.put("targetid", targetNumber);
        map.put("page", page);
        map.put("vers", vers);
        // The search keyword is sent under the key "gjz".
        map.put("gjz", mSearchString);
        httpRequest.requestPost(requestCode, map, address + "messaging/pushmess.ashx?requestflag=findsingle");
    }


    /**
     * @param address
     * @param fromId  最上面一条的 id
     * @param vers    显示几条
     */
    public void getSingleFrontBack(int requestCode, String address, String fromId, String vers) {
        Map<String, String> map = new HashMap<>();
        // fromId is the id of the topmost message shown and is sent as "fpid"; vers sets how many
        // items come back.
        map.put("fpid", fromId);
        map.put("vers", vers);
        httpRequest.requestPost(requestCode, map, address + "messaging/pushmess.ashx?requestflag=getsinglefrontback");
    }


    /**
     * 查询群组聊天列表
     *
     * @param requestCode
     * @param address
     * @param groupId
     * @param page
     * @param vers
     */
    public void getGroupList(int requestCode, String address, String groupId, String maxId, String page, String vers) {
        // Group history sends "maxid" as well as "page", while the single-chat lists send only the
        // page.
        Map<String, String> map = new HashMap<>();
        map.put("groupid", groupId);
        map.put("maxid", maxId);
        map.put("page", page);
        map.put("vers", vers);

        httpRequest.requestPost(requestCode, map, address + "messaging/pushmess.ashx?requestflag=grouplist");
    }


    /**
     * 搜索群聊天记录
     *
     * @param requestCode
     * @param address
     * @param groupId
     * @param page
     * @param vers
     * @param mSearchString 关键字
     */
    public void findGroupList(int requestCode, String address, String groupId, String maxId, String page, String vers, String mSearchString) {
        Map<String, String> map = new HashMap<>();
        map.put("groupid", groupId);
        map.put("maxid", maxId);
        map.put("page", page);
        map.put("vers", vers);
        // The keyword goes under "gjz", the same key as in findSingleList.
        map.put("gjz", mSearchString);

        httpRequest.requestPost(requestCode, map, address + "messaging/pushmess.ashx?requestflag=findgroup");
    }


    /**
     * @param address
     * @param fromId  最上面一条的 id
     * @param vers    显示几条
     */
    public void getGroupFrontBack(int requestCode, String address, String fromId, String vers) {
        Map<String, String> map = new HashMap<>();
        // Like getSingleFrontBack, this takes the topmost message id as "fpid", but it posts to
        // the group endpoint.
        map.put("fpid", fromId);
        map.put("vers", vers);
        httpRequest.requestPost(requestCode, map, address + "messaging/pushmess.ashx?requestflag=getgroupfrontback");
    }
}
