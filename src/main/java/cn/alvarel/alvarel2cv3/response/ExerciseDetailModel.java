/*
 * Carries the detail of one exercise as Gson parses it: status flags, teacher info, text content,
 * a time window, picture strings and file attachments. Only status has a setter, so it is the one
 * field callers can change after parsing; every other field is read through getters. The picture
 * and attachment lists stay null when their JSON keys are missing.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExerciseDetailModel implements Serializable {
    @Expose
    private int status;
    @Expose
    private int exist_late;
    @Expose
    private int if_show;
    @Expose
    private int display_answers;
    @Expose
    private String teacher_name;
    @Expose
    private int sex;
    @Expose
    private String avatar;
    /**
     * The timestamps are longs so values past the int range fit; their unit is whatever the JSON
     * sends.
     */
    @Expose
    private long created;
    @Expose
    private String content;
    @Expose
    private long start_time;
    @Expose
    private long end_time;
    @Expose
    private List<String> picture;
    @Expose
    private List<AttachmentEntity> attachment;

    public int getStatus() {
        return status;
    }

    /**
     * Overwrites the parsed status on this object only; nothing here sends the change anywhere.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getExist_late() {
        return exist_late;
    }

    public int getIf_show() {
        return if_show;
    }

    public int getDisplay_answers() {
        return display_answers;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public List<String> getPicture() {
        return picture;
    }

    public List<AttachmentEntity> getAttachment() {
        return attachment;
    }

    /**
     * One attachment entry; fsize is a String, so the size is kept as sent with no numeric
     * parsing.
     */
    public static class AttachmentEntity implements Serializable {
        @Expose
        private String address;
        @Expose
        private String fname;
        @Expose
        private String ftype;
        @Expose
        private String fsize;

        public String getAddress() {
            return address;
        }

        public String getFname() {
            return fname;
        }

        public String getFtype() {
            return ftype;
        }

        public String getFsize() {
            return fsize;
        }
    }
}
