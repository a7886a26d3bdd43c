/*
 * Parses a Gson response with last_id at the top level beside list, not inside a pagenation
 * object. Each entry has lesson_id, title, a string create_time, question_count and error_count.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class WrongListModel implements Serializable {
    @Expose
    private int last_id;
    @Expose
    private List<ListBean> list;

    public int getLast_id() {
        return last_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        @Expose
        private int lesson_id;
        @Expose
        private String title;
        @Expose
        private String create_time;
        /**
         * question_count and error_count are independent ints; nothing here keeps error_count at
         * or below question_count.
         */
        @Expose
        private int question_count;
        @Expose
        private int error_count;

        public int getLesson_id() {
            return lesson_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getQuestion_count() {
            return question_count;
        }

        public int getError_count() {
            return error_count;
        }
    }
}
