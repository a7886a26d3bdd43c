/*
 * Plain mutable bean for one contact row: identity, avatar, last content and date, type, send
 * status, unread count and a resend flag. Unlike the response models it has no @Expose marks and
 * is not Serializable. It has only the default constructor, so every field starts null, 0 or false
 * until a setter runs.
 */
package cn.alvarel.alvarel2cv3.response;

public class ContactModel {
    private String userid;
    private String name;
    private String avatar;
    private int sex;
    private String identity;
    private String content;
    private String date;
    private String type;
    /**
     * Primitive, so a fresh instance reads 0 here and in unReadCount until set.
     */
    private int sendStatus;
    private int unReadCount;
    /**
     * Starts false; like every field here it is private and changed only through its setter.
     */
    private boolean resend;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }
}
