/*
 * Parses a paged Gson response. Each entry has exam_paper_id, name, a long date, err_num and
 * total_num, and pagenation holds last_id. No member has a setter, and absent ints read as 0.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class WrongKaoshiModel implements Serializable {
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
        private int exam_paper_id;
        @Expose
        private String name;
        /**
         * date is a long, unlike the string dates in several sibling models, so the number is kept
         * as sent and any unit conversion is left to the caller.
         */
        @Expose
        private long date;
        /**
         * err_num and total_num are independent ints, so a ratio such as 3 of 10 must guard
         * against a total_num of 0 before dividing.
         */
        @Expose
        private int err_num;
        @Expose
        private int total_num;

        public int getExam_paper_id() {
            return exam_paper_id;
        }

        public String getName() {
            return name;
        }

        public long getDate() {
            return date;
        }

        public int getErr_num() {
            return err_num;
        }

        public int getTotal_num() {
            return total_num;
        }
    }

    /**
     * Pagination block holding only last_id, 0 when missing.
     */
    public static class PagenationBean implements Serializable {
        @Expose
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }
}
