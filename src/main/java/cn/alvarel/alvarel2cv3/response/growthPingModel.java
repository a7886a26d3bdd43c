/*
 * Parses a Gson list of entries, each with name, an int sex, avatar, an int create_time and
 * content.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class growthPingModel implements Serializable {
    @Expose
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        @Expose
        private String name;
        @Expose
        private int sex;
        @Expose
        private String avatar;
        /**
         * create_time is an int here while created in growthListModel is a String, so comparing
         * the two needs one of them converted first.
         */
        @Expose
        private int create_time;
        @Expose
        private String content;

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
