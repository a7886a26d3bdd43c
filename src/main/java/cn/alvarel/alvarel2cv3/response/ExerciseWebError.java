/*
 * Holds a list of error entries, each with a number string, a val string and a question_item_id,
 * with plain getters and setters and no @Expose or Serializable.
 */
package cn.alvarel.alvarel2cv3.response;

import java.util.List;

public class ExerciseWebError {

    private List<ErrorlistEntity> errorlist;

    public List<ErrorlistEntity> getErrorlist() {
        return errorlist;
    }

    public void setErrorlist(List<ErrorlistEntity> errorlist) {
        this.errorlist = errorlist;
    }

    /**
     * A non-static inner class, so creating one with new requires an ExerciseWebError instance as
     * its outer object.
     */
    public class ErrorlistEntity {

        private String number;
        private String val;
        private int question_item_id;

        public int getQuestion_item_id() {
            return question_item_id;
        }

        public void setQuestion_item_id(int question_item_id) {
            this.question_item_id = question_item_id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
