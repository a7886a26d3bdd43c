/*
 * Wraps a list of course id and name pairs parsed from JSON; CourseBean can also be built directly
 * and compares by id alone.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExamCourseModel implements Serializable {
    @Expose
    private List<CourseBean> course;

    public List<CourseBean> getCourse() {
        return course;
    }

    public static class CourseBean implements Serializable {
        @Expose
        private int course_id;
        @Expose
        private String course_name;

        public CourseBean(int course_id, String course_name) {
            this.course_id = course_id;
            this.course_name = course_name;
        }

        public int getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        /**
         * Equality uses course_id only, so new CourseBean(3, "A") equals new CourseBean(3, "B"),
         * while null or any other type gives false.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof CourseBean && ((CourseBean) o).course_id == course_id;
        }

        /**
         * Returns course_id so equal beans hash alike, as HashSet and HashMap require.
         */
        @Override
        public int hashCode() {
            return course_id;
        }
    }
}
