/*
 * Holds a user record read from JSON. It has account-level values such as user_id, user_type, kid
 * and stage, the school's name and code, several server and document URL strings, and a nested
 * DetailsEntity with class, grade and contact fields. Every field in both classes carries @Expose
 * and has one getter and one setter, so the types only store parsed values. Ints default to 0, and
 * Strings and details default to null, when a key is missing. Both classes implement Serializable
 * and hold only ints, Strings and the nested entity, so a parsed instance can pass whole through
 * Java serialization.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 *  学生个人信息
 */
public class PersonalModel implements Serializable {
    @Expose
    private int user_id;
    /**
     * details is null when the response has no details object, so chains such as
     * getDetails().getName() need a null check first.
     */
    @Expose
    private DetailsEntity details;
    @Expose
    private String school_name;
    @Expose
    private String school_code;
    @Expose
    private int user_type;
    @Expose
    private String kid;
    /**
     * im_server and im_url are separate strings that nothing here joins or checks, so an absent
     * key leaves each one null on its own.
     */
    @Expose
    private String im_server;
    @Expose
    private String im_url;
    @Expose
    private String preview_url;
    @Expose
    private String pdf_url;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * stage is declared after its accessors; field order in the source has no effect on Gson,
     * which maps the field by its name.
     */
    @Expose
    private int stage;

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getIm_url() {
        return im_url;
    }

    public void setIm_url(String im_url) {
        this.im_url = im_url;
    }

    public String getIm_server() {
        return im_server;
    }

    public void setIm_server(String im_server) {
        this.im_server = im_server;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public void setDetails(DetailsEntity details) {
        this.details = details;
    }
    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }
    public void setSchool_code(String school_code) {
        this.school_code = school_code;
    }
    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
    public void setKid(String kid) {
        this.kid = kid;
    }
    public int getUser_id() {
        return user_id;
    }
    public DetailsEntity getDetails() {
        return details;
    }
    public String getSchool_name() {
        return school_name;
    }
    public String getSchool_code() {
        return school_code;
    }
    public int getUser_type() {
        return user_type;
    }
    public String getKid() {
        return kid;
    }

    /**
     * DetailsEntity carries student_id, student_uid and student_kid alongside class_id and
     * grade_id. These are independent fields, and nothing here keeps them consistent with each
     * other.
     */
    public static class DetailsEntity implements Serializable{
        @Expose
        private int identity;
        @Expose
        private int class_id;
        @Expose
        private int sex;
        @Expose
        private String grade_name;
        @Expose
        private String name;
        @Expose
        private int student_id;
        @Expose
        private int grade_id;
        @Expose
        private String class_name;
        @Expose
        private String avatar;
        @Expose
        private int student_uid;
        /**
         * mobile is a String, so leading zeros or a plus sign survive exactly as sent.
         */
        @Expose
        private String mobile;
        @Expose
        private String student_kid;

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setGrade_name(String grade_name) {
            this.grade_name = grade_name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setStudent_uid(int student_uid) {
            this.student_uid = student_uid;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getIdentity() {
            return identity;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getSex() {
            return sex;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getName() {
            return name;
        }

        public int getStudent_id() {
            return student_id;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getStudent_uid() {
            return student_uid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStudent_kid() {
            return student_kid;
        }

        public void setStudent_kid(String student_kid) {
            this.student_kid = student_kid;
        }
    }
}
