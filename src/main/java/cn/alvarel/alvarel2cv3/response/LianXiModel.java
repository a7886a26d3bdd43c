/*
 * Holds one record with content, a course name, a status int, and start and end times. The times
 * are Strings, unlike the long times in ExerciseDetailModel, so any formatting or comparison must
 * parse them first.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LianXiModel implements Serializable {
    @Expose
    private String content;
    @Expose
    private String course_name;
    @Expose
    private String start_time;
    @Expose
    private String end_time;
    @Expose
    private int status;

    public String getContent() {
        return content;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }
}
