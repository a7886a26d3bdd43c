/*
 * Holds one parsed record with thum, content and object strings and int fields exist_voice,
 * exist_vote, zan_num, comment_num, is_read and aid, with setters and getters that only copy
 * values.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JiaXIaoModel implements Serializable{

    @Expose
    private String thum;
    @Expose
    private String content;
    @Expose
    private int exist_voice;
    @Expose
    private int exist_vote;
    /**
     * object is a single String here, while AnnListModel.ListEntity uses a List<String> for its
     * object key, so the two JSON shapes are not interchangeable.
     */
    @Expose
    private String object;
    @Expose
    private int zan_num;
    @Expose
    private int comment_num;
    /**
     * Stored as an int, so a JSON true or false in this key would fail the parse.
     */
    @Expose
    private int is_read;
    /**
     * A missing aid key leaves 0, which Gson does not distinguish from an explicit 0.
     */
    @Expose
    private int aid;

    public void setThum(String thum) {
        this.thum = thum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExist_voice(int exist_voice) {
        this.exist_voice = exist_voice;
    }

    public void setExist_vote(int exist_vote) {
        this.exist_vote = exist_vote;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getThum() {
        return thum;
    }

    public String getContent() {
        return content;
    }

    public int getExist_voice() {
        return exist_voice;
    }

    public int getExist_vote() {
        return exist_vote;
    }

    public String getObject() {
        return object;
    }

    public int getZan_num() {
        return zan_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }
}
