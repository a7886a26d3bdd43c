/*
 * Holds a student number string and a nested DetailsEntity with student and class ids.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class StudentModel implements Serializable {
    @Expose
    private String student_no;
    /**
     * Null when the JSON has no details key, so getDetails().getStudent_id() needs a null check
     * first.
     */
    @Expose
    private DetailsEntity details;

    public String getStudent_no() {
        return student_no;
    }

    public DetailsEntity getDetails() {
        return details;
    }

    public static class DetailsEntity implements Serializable {
        @Expose
        private int student_id;
        @Expose
        private int class_id;

        public int getStudent_id() {
            return student_id;
        }

        public int getClass_id() {
            return class_id;
        }
    }
}
