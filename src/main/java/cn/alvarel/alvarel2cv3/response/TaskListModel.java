/*
 * Parses a paged Gson response. Each list entry carries a date, content, an int mode, a score with
 * an int score_line, an int evaluate_type, evaluate text and evaluate_pic. pagenation holds
 * last_id. date and score stay strings exactly as sent, so any number or date parsing is left to
 * the caller, and no member has a setter.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TaskListModel implements Serializable {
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
        private String date;
        @Expose
        private String content;
        @Expose
        private int mode;
        /**
         * score is a String while score_line is an int, so comparing the two needs score parsed
         * first; an absent score is null rather than 0.
         */
        @Expose
        private String score;
        @Expose
        private int score_line;
        @Expose
        private int evaluate_type;
        @Expose
        private String evaluate;
        @Expose
        private String evaluate_pic;

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }

        public int getMode() {
            return mode;
        }

        public String getScore() {
            return score;
        }

        public int getScore_line() {
            return score_line;
        }

        public int getEvaluate_type() {
            return evaluate_type;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public String getEvaluate_pic() {
            return evaluate_pic;
        }
    }

    /**
     * Pagination block with a single int last_id, which reads as 0 when the server leaves it out.
     */
    public static class PagenationBean implements Serializable {
        @Expose
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }
}
