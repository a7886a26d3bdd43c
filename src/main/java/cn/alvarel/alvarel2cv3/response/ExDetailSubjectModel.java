/*
 * Models a question set parsed from JSON as nested lists: question holds Question groups, each
 * with a type id, type name, count and a list of ListEntity items. Each item has Answer choices
 * plus Child sub-items, which carry their own answers but no further children, so nesting stops at
 * two levels. Every class is Serializable, so a whole parsed tree can be passed as one
 * Serializable object. Answer adds a local is_select flag beside the parsed fields so a selection
 * can be recorded on the same objects.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExDetailSubjectModel implements Serializable{

    @Expose
    private List<Question> question;

    public void setQuestion(List<Question> question) {
        this.question = question;
    }

    public List<Question> getQuestion() {
        return question;
    }

    /**
     * Has only an all-fields constructor. With no no-argument constructor, Gson allocates the
     * object without running any constructor, so this one runs only when app code builds a
     * Question itself.
     */
    public static class Question implements Serializable {
        @Expose
        private int number;
        @Expose
        private int type_id;
        @Expose
        private String type_name;
        /**
         * Stored as sent and never checked against list.size().
         */
        @Expose
        private int count;
        @Expose
        private List<ListEntity> list;

        public Question(int number, int type_id, String type_name, int count, List<ListEntity> list) {
            this.number = number;
            this.type_id = type_id;
            this.type_name = type_name;
            this.count = count;
            this.list = list;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getType_name() {
            return type_name;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public List<ListEntity> getList() {
            return list;
        }

    }
    /**
     * Same construction rule as Question: Gson skips the constructor, so fields absent from the
     * JSON stay 0 or null.
     */
    public static class ListEntity implements Serializable{

        /**
         * number is a String here, while Question.number is an int.
         */
        @Expose
        private String number;
        @Expose
        private int question_item_id;
        @Expose
        private String uuid;
        @Expose
        private int weike;
        @Expose
        private List<Answer> answer;
        /**
         * Null when the item has no sub-items in the JSON; code walking the tree must check it
         * before iterating.
         */
        @Expose
        private List<Child> child;

        public ListEntity(String number, int question_item_id, String uuid, int weike, List<Answer> answer, List<Child> child) {
            this.number = number;
            this.question_item_id = question_item_id;
            this.uuid = uuid;
            this.weike = weike;
            this.answer = answer;
            this.child = child;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        public void setQuestion_item_id(int question_item_id) {
            this.question_item_id = question_item_id;
        }

        public int getQuestion_item_id() {
            return question_item_id;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setWeike(int weike) {
            this.weike = weike;
        }

        public int getWeike() {
            return weike;
        }

        public void setAnswer(List<Answer> answer) {
            this.answer = answer;
        }

        public List<Answer> getAnswer() {
            return answer;
        }

        public void setChild(List<Child> child) {
            this.child = child;
        }

        public List<Child> getChild() {
            return child;
        }


    }
    /**
     * Used for the answer lists of both ListEntity and Child.
     */
    public static class Answer implements Serializable{

        public Answer(String text, int is_answer, boolean is_select) {
            this.text = text;
            this.is_answer = is_answer;
            this.is_select = is_select;
        }

        @Expose
        private String text;
        @Expose
        private int is_answer;
        //选中状态
         private boolean is_select;

        public boolean is_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setIs_answer(int is_answer) {
            this.is_answer = is_answer;
        }

        public int getIs_answer() {
            return is_answer;
        }


    }
    /**
     * Mirrors ListEntity minus the child list, which is what ends the nesting. Unlike ListEntity
     * it declares no constructor, so it is built through the default one plus setters, or by Gson.
     */
    public static class Child implements Serializable{
        @Expose
        private String number;
        @Expose
        private int question_item_id;
        @Expose
        private String uuid;
        @Expose
        private int weike;
        @Expose
        private List<Answer> answer;

        public void setNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        public void setQuestion_item_id(int question_item_id) {
            this.question_item_id = question_item_id;
        }

        public int getQuestion_item_id() {
            return question_item_id;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setWeike(int weike) {
            this.weike = weike;
        }

        public int getWeike() {
            return weike;
        }

        public void setAnswer(List<Answer> answer) {
            this.answer = answer;
        }

        public List<Answer> getAnswer() {
            return answer;
        }

    }


}
