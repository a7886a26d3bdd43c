package cn.alvarel.alvarel2cv3.greenDao.ormModel;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class Message implements Serializable {

    /**
     * msgid is the MESSAGE primary key, and equals and hashCode use it alone.
     */
    private String msgid;
    private String content;
    /**
     * "1" 文字, "2" 图片, "3" 语音
     */
    private String type;
    private int status;
    /**
     * isResend, isPlay and fromMe are stored as 0 or 1 in the database.
     */
    private boolean isResend;
    private int isGroup;
    private int sendType;
    private boolean isPlay;
    /**
     * Nullable: it is stored as NULL and read back as null, unlike the int fields.
     */
    private Integer pType;
    private int voice_length;
    private int progress;
    private boolean fromMe;
    private String sendid;
    private String recid;
    private int isRead;
    /**
     * Numeric text. DBHelper orders and compares messages by its numeric value, and non-numeric
     * text counts as 0.
     */
    private String date;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsResend() {
        return isResend;
    }

    public void setIsResend(boolean isResend) {
        this.isResend = isResend;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public Integer getPType() {
        return pType;
    }

    public void setPType(Integer pType) {
        this.pType = pType;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(int voice_length) {
        this.voice_length = voice_length;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public String getSendid() {
        return sendid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 同一条消息以 msgid 区分
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        Message other = (Message) o;
        // Two messages without an id count as equal.
        return msgid == null ? other.msgid == null : msgid.equals(other.msgid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since only msgid contributes.
        return msgid == null ? 0 : msgid.hashCode();
    }
}
