/*
 * Gson-mapped answer record: status and need_correct flags, a subject holding two lists of
 * original and postil string pairs, and a question list. Each QuestionBean groups DetailsBean
 * entries, which nest through child to any depth. Each DetailsBean can also carry an unmarked
 * xuanxiangs list of Xuanxiang choices with a selection flag. QuestionBean and DetailsBean have
 * only all-argument constructors, so they can be built in code as well as parsed.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExDetailMyAnswerModel implements Serializable {
    @Expose
    private int status;
    @Expose
    private int need_correct;
    @Expose
    private SubjectBean subject;
    @Expose
    private List<QuestionBean> question;

    public int getStatus() {
        return status;
    }

    public int getNeed_correct() {
        return need_correct;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public List<QuestionBean> getQuestion() {
        return question;
    }

    /**
     * answer and correct share one item type, AnswerBean, so both lists hold original and postil
     * pairs.
     */
    public static class SubjectBean implements Serializable {
        @Expose
        private List<AnswerBean> answer;
        @Expose
        private List<AnswerBean> correct;

        public List<AnswerBean> getAnswer() {
            return answer;
        }

        public List<AnswerBean> getCorrect() {
            return correct;
        }

        public static class AnswerBean implements Serializable {
            @Expose
            private String original;
            @Expose
            private String postil;

            public String getOriginal() {
                return original;
            }

            public String getPostil() {
                return postil;
            }
        }
    }

    public static class QuestionBean implements Serializable {
        @Expose
        private int number;
        /**
         * type_id and type_name are stored side by side as read; nothing here checks that they
         * agree.
         */
        @Expose
        private int type_id;
        @Expose
        private String type_name;
        @Expose
        private int count;
        @Expose
        private List<ErrorBean> error;
        @Expose
        private List<DetailsBean> details;

        /**
         * Takes every field in declaration order. Gson finds no no-argument constructor, so it
         * creates parsed instances without calling this.
         */
        public QuestionBean(int number, int type_id, String type_name, int count, List<ErrorBean> error, List<DetailsBean> details) {
            this.number = number;
            this.type_id = type_id;
            this.type_name = type_name;
            this.count = count;
            this.error = error;
            this.details = details;
        }

        public int getNumber() {
            return number;
        }

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public int getCount() {
            return count;
        }

        public List<ErrorBean> getError() {
            return error;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public static class ErrorBean implements Serializable {
        }

        /**
         * One answer line. Every answer field is a string, including is_right and
         * my_correct_isright, so checks on them compare text.
         */
        public static class DetailsBean implements Serializable {
            @Expose
            private String number;
            @Expose
            private String option;
            @Expose
            private String answer;
            @Expose
            private String my_answer;
            @Expose
            private String is_right;
            @Expose
            private String my_correct;
            @Expose
            private String my_correct_isright;
            @Expose
            private String weike;
            @Expose
            private String uuid;
            /**
             * The only int among DetailsBean's JSON fields; it reads 0 when absent.
             */
            @Expose
            private int question_item_id;
            /**
             * Nested entries of the same type, so the tree can reach any depth; code walking it
             * should recurse until child is null or empty.
             */
            @Expose
            private List<DetailsBean> child;
            private List<Xuanxiang> xuanxiangs;

            /**
             * Twelve arguments in field order. Nine of them are String slots, so swapping two
             * still compiles; match them by name.
             */
            public DetailsBean(String number, String option, String answer, String my_answer, String is_right, String my_correct,
                               String my_correct_isright, String weike, String uuid, int question_item_id, List<DetailsBean> child,
                               List<Xuanxiang> xuanxiangs) {
                this.number = number;
                this.option = option;
                this.answer = answer;
                this.my_answer = my_answer;
                this.is_right = is_right;
                this.my_correct = my_correct;
                this.my_correct_isright = my_correct_isright;
                this.weike = weike;
                this.uuid = uuid;
                this.question_item_id = question_item_id;
                this.child = child;
                this.xuanxiangs = xuanxiangs;
            }

            public String getNumber() {
                return number;
            }

            public String getOption() {
                return option;
            }

            public String getAnswer() {
                return answer;
            }

            public String getMy_answer() {
                return my_answer;
            }

            public String getIs_right() {
                return is_right;
            }

            public String getMy_correct() {
                return my_correct;
            }

            public String getMy_correct_isright() {
                return my_correct_isright;
            }

            public String getWeike() {
                return weike;
            }

            public String getUuid() {
                return uuid;
            }

            public int getQuestion_item_id() {
                return question_item_id;
            }

            public List<DetailsBean> getChild() {
                return child;
            }

            public List<Xuanxiang> getXuanxiangs() {
                return xuanxiangs;
            }

            /**
             * A choice built in code: its text plus a selection flag that, unlike the text, can
             * change after construction.
             */
            public static class Xuanxiang implements Serializable {
                private String text;
                private boolean is_select;

                public Xuanxiang(String text, boolean is_select) {
                    this.text = text;
                    this.is_select = is_select;
                }

                public String getText() {
                    return text;
                }

                public boolean is_select() {
                    return is_select;
                }

                /**
                 * The only setter in this file; every other value in the tree is fixed once built.
                 */
                public void setIs_select(boolean is_select) {
                    this.is_select = is_select;
                }
            }
        }
    }
}
