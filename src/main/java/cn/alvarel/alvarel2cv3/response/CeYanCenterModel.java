/*
 * Flat Gson-mapped record for one item: its name, type, course, scores, attendance, mode and line
 * fields. It has getters only, so an instance changes only through deserialization.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CeYanCenterModel implements Serializable {
    @Expose
    private String name;
    @Expose
    private String type_name;
    @Expose
    private String course_name;
    /**
     * This and score are both strings, so comparing or summing them needs parsing first, and that
     * parse fails on non-numeric text.
     */
    @Expose
    private String class_avg_score;
    @Expose
    private int attend;
    @Expose
    private int mode;
    @Expose
    private String score;
    @Expose
    private int line_id;
    @Expose
    private String line_name;

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getClass_avg_score() {
        return class_avg_score;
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

    public int getLine_id() {
        return line_id;
    }

    public String getLine_name() {
        return line_name;
    }
}
