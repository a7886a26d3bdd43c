/*
 * Parses a list of entries, each with a uuid, a created value and a teacher name, all kept as
 * Strings.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class LianXiWeiKeModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private String uuid;
        /**
         * A String here, so it is shown as received, and sorting by it compares text, not time.
         */
        @Expose
        private String created;
        @Expose
        private String teacher_name;

        public String getUuid() {
            return uuid;
        }

        public String getCreated() {
            return created;
        }

        public String getTeacher_name() {
            return teacher_name;
        }
    }
}
