package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * JSON keys must match the field names exactly, including the spellings pagenation and creat_time.
 * Renaming a field breaks parsing.
 */
public class BanPaiMessageListModel implements Serializable {
    @Expose
    private List<ListBean> list;
    @Expose
    private PagenationBean pagenation;

    public List<ListBean> getList() {
        return list;
    }

    public PagenationBean getPagenation() {
        return pagenation;
    }

    public static class ListBean implements Serializable {
        @Expose
        private int message_id;
        @Expose
        private String content;
        @Expose
        private String creat_time;
        /**
         * is_read is an int flag as sent by the server, not a boolean.
         */
        @Expose
        private int is_read;

        public int getMessage_id() {
            return message_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public int getIs_read() {
            return is_read;
        }
    }

    public static class PagenationBean implements Serializable {
        @Expose
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }
}
