/*
 * Holds an offset string plus a list of ListEntity records, each with ptype, sid, sendid and type
 * ints and voice_length, created, data and msgid strings. Gson fills the fields from JSON keys
 * matching the names exactly, leaving 0 or null for missing keys.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class HistoryModel implements Serializable {

    /**
     * Kept as a String, so it is passed along as received and never parsed as a number here.
     */
    @Expose
    private String offset;
    @Expose
    private List<ListEntity> list;

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getOffset() {
        return offset;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Serializable along with the outer class, so a whole list can be Java-serialized.
     */
    public static class ListEntity implements Serializable {
        @Expose
        private int ptype;
        @Expose
        private int sid;
        /**
         * voice_length and created are Strings rather than numbers, so any arithmetic on them
         * needs a parse by the caller, which can fail on malformed text.
         */
        @Expose
        private String voice_length;
        @Expose
        private String created;
        @Expose
        private String data;
        @Expose
        private String msgid;
        @Expose
        private int sendid;
        @Expose
        private int type;

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public void setVoice_length(String voice_length) {
            this.voice_length = voice_length;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public void setSendid(int sendid) {
            this.sendid = sendid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPtype() {
            return ptype;
        }

        public int getSid() {
            return sid;
        }

        public String getVoice_length() {
            return voice_length;
        }

        public String getCreated() {
            return created;
        }

        public String getData() {
            return data;
        }

        public String getMsgid() {
            return msgid;
        }

        public int getSendid() {
            return sendid;
        }

        public int getType() {
            return type;
        }
    }
}
