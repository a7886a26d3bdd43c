/*
 * Holds one exam result record as Gson fills it from JSON: header strings for name, type, scores
 * and line name, two int fields, and a list of CourseBean rows, one per course. Gson sets the
 * @Expose fields by reflection and there are no setters, so after parsing the object is only read
 * through its getters. Both classes are Serializable, so the whole object graph can go through
 * Java serialization.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExamCenterModel implements Serializable {
    @Expose
    private String name;
    @Expose
    private String type_name;
    @Expose
    private int show_total_score;
    @Expose
    private String total_score;
    @Expose
    private String avg_score;
    @Expose
    private String line_name;
    @Expose
    private int push_type;
    /**
     * Null when the JSON has no course key, as opposed to an empty list for an empty array, so
     * callers must check it before iterating.
     */
    @Expose
    private List<CourseBean> course;

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public int getShow_total_score() {
        return show_total_score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public String getLine_name() {
        return line_name;
    }

    public int getPush_type() {
        return push_type;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    public static class CourseBean implements Serializable {
        @Expose
        private String course_name;
        @Expose
        private int attend;
        @Expose
        private int mode;
        @Expose
        private String score;
        @Expose
        private int type_id;
        @Expose
        private String type_name;

        public String getCourse_name() {
            return course_name;
        }

        public int getAttend() {
            return attend;
        }

        public int getMode() {
            return mode;
        }

        public String getScore() {
            return score;
        }

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
