/*
 * Holds one page of ListBean entries plus four int values from the JSON: count, finish, recommend
 * and last_id. All are filled by Gson and read through getters only.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GrowthPracticeModel implements Serializable {
    @Expose
    private int count;
    @Expose
    private int finish;
    @Expose
    private int recommend;
    /**
     * Returned as sent; a missing key leaves it 0, which callers cannot tell apart from a real 0.
     */
    @Expose
    private int last_id;
    @Expose
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public int getFinish() {
        return finish;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getLast_id() {
        return last_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        @Expose
        private String title;
        /**
         * An int rather than a boolean, so whatever number the server sends is kept as is.
         */
        @Expose
        private int is_recommend;
        @Expose
        private String subclass_name;
        @Expose
        private String teacher_name;
        /**
         * A long so large timestamp values do not overflow.
         */
        @Expose
        private long created;

        public String getTitle() {
            return title;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public String getSubclass_name() {
            return subclass_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public long getCreated() {
            return created;
        }
    }
}
