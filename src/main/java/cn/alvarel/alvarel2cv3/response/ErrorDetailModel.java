/*
 * Gson-mapped record holding a creation time, a record key and a list of QuestionBean entries.
 * Each QuestionBean pairs JSON fields with an unmarked selected flag and an unmarked answerLists.
 * changeNotClickState clears selected across the whole list. AnswerEntity has no @Expose fields,
 * so a Gson built to require @Expose leaves it empty; its setters fill it.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ErrorDetailModel implements Serializable {
    @Expose
    private String create_time;
    @Expose
    private String record_key;
    @Expose
    private List<QuestionBean> question;

    public String getCreate_time() {
        return create_time;
    }

    public String getRecord_key() {
        return record_key;
    }

    public List<QuestionBean> getQuestion() {
        return question;
    }

    /**
     * Sets selected to false on every QuestionBean. question must be non-null; an empty list
     * leaves nothing to change.
     */
    public void changeNotClickState() {
        for (QuestionBean bean : question) {
            bean.setSelected(false);
        }
    }

    public static class QuestionBean implements Serializable {
        @Expose
        private String title;
        @Expose
        private String answer;
        @Expose
        private String my_answer;
        @Expose
        private String parse;
        @Expose
        private int judge;
        private boolean selected;
        private List<AnswerEntity> answerLists;

        public String getTitle() {
            return title;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * answer and my_answer, unlike title and parse, can be rewritten after parsing.
         */
        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getMy_answer() {
            return my_answer;
        }

        public void setMy_answer(String my_answer) {
            this.my_answer = my_answer;
        }

        public String getParse() {
            return parse;
        }

        public int getJudge() {
            return judge;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<AnswerEntity> getAnswerLists() {
            return answerLists;
        }

        public void setAnswerLists(List<AnswerEntity> answerLists) {
            this.answerLists = answerLists;
        }

        /**
         * Nested in QuestionBean and filled only through setters; here is_right is an int.
         */
        public static class AnswerEntity implements Serializable {
            private String answer;
            private int is_right;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getIs_right() {
                return is_right;
            }

            public void setIs_right(int is_right) {
                this.is_right = is_right;
            }
        }
    }
}
