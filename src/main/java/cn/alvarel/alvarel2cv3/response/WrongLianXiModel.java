/*
 * Parses a page of entries with Gson, plus page and total counters. Each entry holds exercise_id,
 * teacher_name, sex, avatar, created and start_time as longs, content, an int is_errbook and
 * err_numbers. err_numbers is a list of number strings, each with an int color. No member has a
 * setter, and any absent object or list reads as null.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class WrongLianXiModel implements Serializable {
    @Expose
    private PagenationEntity pagenation;
    @Expose
    private List<ListEntity> list;

    public PagenationEntity getPagenation() {
        return pagenation;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Carries page and total ints instead of the last_id used by the other paged models in this
     * package.
     */
    public static class PagenationEntity implements Serializable {
        @Expose
        private int page;
        @Expose
        private int total;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int exercise_id;
        @Expose
        private String teacher_name;
        @Expose
        private int sex;
        @Expose
        private String avatar;
        /**
         * created and start_time are both longs, kept as sent; nothing here orders them or
         * converts their unit.
         */
        @Expose
        private long created;
        @Expose
        private long start_time;
        @Expose
        private String content;
        /**
         * is_errbook is an int rather than a boolean. Any value is kept as sent, and a missing key
         * reads as 0.
         */
        @Expose
        private int is_errbook;
        @Expose
        private List<ErrNumbersEntity> err_numbers;

        public int getExercise_id() {
            return exercise_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getCreated() {
            return created;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getContent() {
            return content;
        }

        public int getIs_errbook() {
            return is_errbook;
        }

        public List<ErrNumbersEntity> getErr_numbers() {
            return err_numbers;
        }

        /**
         * number is a String, so it need not be numeric, and color is an int passed through
         * unchanged.
         */
        public static class ErrNumbersEntity implements Serializable {
            @Expose
            private String number;
            @Expose
            private int color;

            public String getNumber() {
                return number;
            }

            public int getColor() {
                return color;
            }
        }
    }
}
