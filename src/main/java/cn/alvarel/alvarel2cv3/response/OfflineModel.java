/*
 * Holds a JSON payload of grouped records in three levels. The top level has a list of ListEntity
 * groups. Each group carries the int values ptype, sendid, sendtype, sid and tid, plus a list of
 * RecordEntity items. Each record carries created, data, msgid, type and voice_length. Every field
 * carries @Expose and has a plain getter and setter, so the classes only store what Gson parses.
 * All three levels implement Serializable and contain only ints, Strings and lists of the nested
 * types.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OfflineModel implements Serializable {
    /**
     * list is null when the JSON omits it. Each group's record list is likewise null rather than
     * empty when its key is missing.
     */
    @Expose
    private List<ListEntity> list;

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        @Expose
        private int ptype;
        @Expose
        private List<RecordEntity> record;
        @Expose
        private int sendid;
        @Expose
        private int sendtype;
        @Expose
        private int sid;
        @Expose
        private int tid;

        /**
         * ptype, sendid, sendtype, sid and tid all default to 0 when absent, so 0 cannot be told
         * apart from a missing key.
         */
        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }

        public void setSendid(int sendid) {
            this.sendid = sendid;
        }

        public void setSendtype(int sendtype) {
            this.sendtype = sendtype;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public void setRecord(List<RecordEntity> record) {
            this.record = record;
        }

        public int getPtype() {
            return ptype;
        }

        public int getSendid() {
            return sendid;
        }

        public int getSendtype() {
            return sendtype;
        }

        public int getSid() {
            return sid;
        }

        public List<RecordEntity> getRecord() {
            return record;
        }

        public static class RecordEntity implements Serializable{
            /**
             * created is kept as a String, so it is stored exactly as the server sends it, and any
             * conversion is left to callers.
             */
            @Expose
            private String created;
            @Expose
            private String data;
            @Expose
            private String msgid;
            @Expose
            private int type;
            /**
             * voice_length defaults to 0 when the JSON has no such key, whatever the record's
             * type.
             */
            @Expose
            private int voice_length;

            public void setVoice_length(int voice_length) {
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
            public void setType(int type) {
                this.type = type;
            }
            public int getVoice_length() {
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
            public int getType() {
                return type;
            }
        }
    }
}
