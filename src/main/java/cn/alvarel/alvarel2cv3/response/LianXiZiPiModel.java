/*
 * Models a parsed JSON payload: student_answer is a list of strings, and question is a list of
 * QuestionEntity items, each of which may carry ChildEntity sub-items in child. All fields carry
 * @Expose, including the boolean is_selected, is_expand and is_finish flags, so these are read
 * from JSON when present and stay false otherwise. Their setters let code change them on the
 * parsed objects afterwards. All classes are Serializable, so the tree can be passed whole.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class LianXiZiPiModel implements Serializable{
    /**
     * Kept separate from question; nothing here pairs student_answer entries with questions by
     * index or uuid.
     */
    @Expose
    private List<String> student_answer;
    @Expose
    private List<QuestionEntity> question;

    public List<String> getStudent_answer() {
        return student_answer;
    }

    public void setStudent_answer(List<String> student_answer) {
        this.student_answer = student_answer;
    }

    public List<QuestionEntity> getQuestion() {
        return question;
    }

    public void setQuestion(List<QuestionEntity> question) {
        this.question = question;
    }


    /**
     * With no serialVersionUID, changing any field alters the derived id and breaks reading
     * earlier serialized copies.
     */
    public static class QuestionEntity implements Serializable{
        @Expose
        private String number;
        @Expose
        private int is_subject;
        /**
         * Taken as sent; no format is checked.
         */
        @Expose
        private String uuid;
        /**
         * Gson reads this from a JSON boolean, so a 0 or 1 number in its place fails the parse.
         */
        @Expose
        private boolean is_selected;
        @Expose
        private boolean is_expand;
        @Expose
        private String title;
        @Expose
        private String parse;
        @Expose
        private String weike;
        @Expose
        private String answer;
        @Expose
        private boolean is_finish;
        /**
         * if_right is an int while the flags above are booleans, so it keeps whatever integer the
         * server sends.
         */
        @Expose
        private int if_right;
        /**
         * Null when the JSON has no child key; code iterating children must check it first.
         */
        @Expose
        private List<ChildEntity> child;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        /**
         * The boolean accessors is_selected(), is_finish() and is_expand() are named after the
         * fields rather than with bean-style isX names.
         */
        public boolean is_selected() {
            return is_selected;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }

        public boolean is_finish() {
            return is_finish;
        }

        public void setIs_finish(boolean is_finish) {
            this.is_finish = is_finish;
        }

        public boolean is_expand() {
            return is_expand;
        }

        public void setIs_expand(boolean is_expand) {
            this.is_expand = is_expand;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getIs_subject() {
            return is_subject;
        }

        public void setIs_subject(int is_subject) {
            this.is_subject = is_subject;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getParse() {
            return parse;
        }

        public void setParse(String parse) {
            this.parse = parse;
        }

        public String getWeike() {
            return weike;
        }

        public void setWeike(String weike) {
            this.weike = weike;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getIf_right() {
            return if_right;
        }

        public void setIf_right(int if_right) {
            this.if_right = if_right;
        }

        public List<ChildEntity> getChild() {
            return child;
        }

        public void setChild(List<ChildEntity> child) {
            this.child = child;
        }


        /**
         * Carries the same text fields as QuestionEntity plus an is_right int, but no child list
         * and no boolean flags, so nesting stops at this level.
         */
        public static class ChildEntity implements Serializable{
            @Expose
            private String number;
            /**
             * is_right and if_right are two separate ints, each read from its own JSON key.
             */
            @Expose
            private int is_right;
            @Expose
            private String uuid;
            @Expose
            private String title;
            @Expose
            private String parse;
            @Expose
            private String weike;
            @Expose
            private int if_right;
            @Expose
            private String answer;

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            /**
             * Returns int despite the is_ prefix, so callers compare it against a number rather
             * than test it as a boolean.
             */
            public int is_right() {
                return is_right;
            }

            public void setIs_right(int is_right) {
                this.is_right = is_right;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getParse() {
                return parse;
            }

            public void setParse(String parse) {
                this.parse = parse;
            }

            public String getWeike() {
                return weike;
            }

            public void setWeike(String weike) {
                this.weike = weike;
            }

            public int getIf_right() {
                return if_right;
            }

            public void setIf_right(int if_right) {
                this.if_right = if_right;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

        }
    }
}
