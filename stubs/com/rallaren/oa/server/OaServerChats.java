// Stand-in for the OA server's chat history of the second chat (messaging/pushmess.ashx; part of OaServer, which hands
// it each request): a one-to-one or group chat's messages, ten a page, oldest first, and the ones holding a keyword
// (gjz), read from the JMessage stand-in's store in this process as the server reads the IM service's history. Texts
// and file names go out DES-encrypted (flag 1) as MessageBean reads them. Answers null for a flag that is not its own.
package com.rallaren.oa.server;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.rallaren.oa.server.OaServer.result;

class OaServerChats {

    private static final int PAGE = 10;

    private final OaServer server;
    private final Map<String, OaServer.User> users;

    OaServerChats(OaServer server, Map<String, OaServer.User> users) {
        this.server = server;
        this.users = users;
    }

    Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        switch (flag) {
            case "singlelist":
            case "findsingle":
                return page(single(p.get("fromid"), p.get("targetid")), p);
            case "grouplist":
            case "findgroup":
                return page(group(Long.parseLong(p.get("groupid"))), p);
            case "getsinglefrontback":
            case "getgroupfrontback":
                return around(p.get("fpid"));
            default:
                return null;
        }
    }

    private static List<Message> single(String from, String target) {
        Conversation chat = JMessageClient.store().conversation(from, ConversationType.single, target, false);
        return chat == null ? new ArrayList<>() : chat.getMessagesFromNewest(0, Integer.MAX_VALUE);
    }

    /** Every message of the group once (by its server id), gathered from the members' conversations. */
    private static List<Message> group(long groupId) {
        Map<Long, Message> byId = new TreeMap<>();
        GroupInfo group = JMessageClient.store().group(groupId);
        for (UserInfo member : group == null ? new ArrayList<UserInfo>() : group.getGroupMembers()) {
            Conversation chat = JMessageClient.store().conversation(member.getUserName(), ConversationType.group,
                    String.valueOf(groupId), false);
            for (Message m : chat == null ? new ArrayList<Message>() : chat.getMessagesFromNewest(0, Integer.MAX_VALUE)) {
                byId.put(m.getServerMessageId(), m);
            }
        }
        return new ArrayList<>(byId.values());
    }

    /**
     * Without a page: the last (newest) page, the page count and the newest id (maxid); with a page: that page of
     * the messages up to maxid, no page count (the app counts the pages itself). A keyword keeps only the
     * messages whose text or file name holds it.
     */
    private Map<String, Object> page(List<Message> messages, Map<String, String> p) {
        List<Message> kept = new ArrayList<>();
        String keyword = p.get("gjz");
        String maxid = p.get("maxid");
        for (Message m : messages) {
            String text = text(m);
            if (m.getContentType() != ContentType.eventNotification && (keyword == null || text.contains(keyword))
                    && (maxid == null || maxid.isEmpty() || m.getServerMessageId() <= Long.parseLong(maxid))) {
                kept.add(m);
            }
        }
        int pages = Math.max(1, (kept.size() + PAGE - 1) / PAGE);
        String asked = p.get("page");
        int page = asked == null || asked.isEmpty() ? pages : Integer.parseInt(asked);
        Map<String, Object> r = list(kept.subList(Math.min(kept.size(), (page - 1) * PAGE), Math.min(kept.size(), page * PAGE)));
        r.put("pages", asked == null || asked.isEmpty() ? String.valueOf(pages) : "");
        r.put("maxid", kept.isEmpty() ? "" : String.valueOf(kept.get(kept.size() - 1).getServerMessageId()));
        return r;
    }

    /** The page of its chat that holds the message fpid. */
    private Map<String, Object> around(String fpid) {
        for (String owner : users.keySet()) {
            for (Conversation chat : JMessageClient.store().conversations(owner)) {
                List<Message> messages = chat.getMessagesFromNewest(0, Integer.MAX_VALUE);
                for (int i = 0; i < messages.size(); i++) {
                    if (String.valueOf(messages.get(i).getServerMessageId()).equals(fpid)) {
                        int start = i / PAGE * PAGE;
                        return list(messages.subList(start, Math.min(messages.size(), start + PAGE)));
                    }
                }
            }
        }
        return result("1002", "消息不存在");
    }

    private Map<String, Object> list(List<Message> messages) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Message m : messages) {
            Map<String, Object> item = new LinkedHashMap<>();
            String from = m.getFromUser().getUserName();
            Object target = m.getTargetInfo();
            item.put("msgtype", m.getContentType().name());
            item.put("fpid", String.valueOf(m.getServerMessageId()));
            item.put("msgctime", String.valueOf(m.getCreateTime()));
            item.put("fromid", from);
            item.put("fromname", name(from, m.getFromUser().getDisplayName()));
            if (target instanceof UserInfo) {
                item.put("targetid", ((UserInfo) target).getUserName());
                item.put("targetname", name(((UserInfo) target).getUserName(), ((UserInfo) target).getDisplayName()));
            } else {
                item.put("targetid", String.valueOf(((GroupInfo) target).getGroupID()));
                item.put("targetname", ((GroupInfo) target).getGroupName());
            }
            if (m.getContent() instanceof TextContent) {
                item.put("text", server.encrypt(text(m), 1));
            } else if (m.getContent() instanceof FileContent) {
                item.put("filename", server.encrypt(text(m), 1));
                item.put("fsize", String.valueOf(((FileContent) m.getContent()).getFileSize()));
            }
            data.add(item);
        }
        Map<String, Object> r = result("1001", "");
        r.put("data", data);
        return r;
    }

    private static String text(Message m) {
        if (m.getContent() instanceof TextContent) {
            return ((TextContent) m.getContent()).getText();
        }
        return m.getContent() instanceof FileContent ? ((FileContent) m.getContent()).getFileName() : "";
    }

    private String name(String number, String imName) {
        OaServer.User user = users.get(number);
        return user != null ? user.name : imName;
    }
}
