/*
 * Builds a MessageInfo from a push message's JSON, with null JSON giving null.
 */
package unnamed;

import com.quavafen.push.bean.MessageInfo;

import org.json.JSONObject;

/**
 * 解析消息数据
 */
public class MessageInfoParser {

    public static MessageInfo parseMessageInfo(JSONObject json) {

        if (json == null) {
            return null;
        }

        MessageInfo messageInfo = new MessageInfo();
        // Missing keys give defaults instead of errors: an empty string for text and 0 for
        // numbers.
        messageInfo.setServerId(json.optString("serverId"));
        messageInfo.setIcon(json.optString("icon"));
        messageInfo.setTitle(json.optString("title"));
        messageInfo.setContent(json.optString("content"));
        messageInfo.setShowType(json.optInt("showType"));
        messageInfo.setNotifyType(json.optInt("notifyType"));
        // user_id alone falls back to null, so a missing user stays distinct from an empty ID.
        messageInfo.setUserId(json.optString("user_id", null));
        messageInfo.setResponseType(json.optInt("responseType"));
        messageInfo.setAction(json.optString("action"));
        messageInfo.setTimestamp(json.optLong("timestamp"));
        return messageInfo;
    }
}
