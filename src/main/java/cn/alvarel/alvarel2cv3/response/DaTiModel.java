/*
 * Gson-mapped question set: questions holds the entries and subject a list of strings. Each
 * QuestionsEntity mixes read-only fields filled from JSON with four unmarked fields, number,
 * optionLists, false_is_right and finish. Only setters change those four.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DaTiModel implements Serializable {
    @Expose
    private List<QuestionsEntity> questions;
    @Expose
    private List<String> subject;

    public List<QuestionsEntity> getQuestions() {
        return questions;
    }

    public List<String> getSubject() {
        return subject;
    }

    public static class QuestionsEntity implements Serializable {
        @Expose
        private String uuid;
        @Expose
        private int type;
        /**
         * An int read from the JSON, kept separate from optionLists, which is not parsed.
         */
        @Expose
        private int options;
        @Expose
        private String title;
        @Expose
        private String title_key;
        @Expose
        private String parse;
        @Expose
        private String parse_key;
        @Expose
        private String answer;
        @Expose
        private String right_answer;
        /**
         * Held as a string, not an int or boolean, so checks on it must compare text.
         */
        @Expose
        private String is_right;
        private int number;
        /**
         * Reuses the option type nested in TiMuDetailModel rather than one of its own, so changes
         * to that type affect this list.
         */
        private List<TiMuDetailModel.ListEntity.OptionEntity> optionLists;
        private String false_is_right;
        private boolean finish;

        public String getUuid() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getOptions() {
            return options;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_key() {
            return title_key;
        }

        public String getParse() {
            return parse;
        }

        public String getParse_key() {
            return parse_key;
        }

        public String getAnswer() {
            return answer;
        }

        public String getRight_answer() {
            return right_answer;
        }

        public String getIs_right() {
            return is_right;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public List<TiMuDetailModel.ListEntity.OptionEntity> getOptionLists() {
            return optionLists;
        }

        public void setOptionLists(List<TiMuDetailModel.ListEntity.OptionEntity> optionLists) {
            this.optionLists = optionLists;
        }

        public String getFalse_is_right() {
            return false_is_right;
        }

        public void setFalse_is_right(String false_is_right) {
            this.false_is_right = false_is_right;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }
    }
}
