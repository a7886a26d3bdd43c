package cn.alvarel.alvarel2cv3.greenDao.ormModel;

/**
 * 每个会话的最后一条消息和未读数
 */
public class Unread {

    /**
     * Id of the other party in the conversation, whoever sent the last message.
     */
    private String sendId;
    private String msgId;
    private int count;

    public Unread(String sendId, String msgId, int count) {
        this.sendId = sendId;
        this.msgId = msgId;
        this.count = count;
    }

    public String getSendId() {
        return sendId;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getCount() {
        return count;
    }
}
