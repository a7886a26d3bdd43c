/*
 * Gson-mapped detail record with int status flags, a list of answer strings, teacher name, sex and
 * avatar, content text, three long time values and a list of resource files. Every field is
 * read-only once parsed.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExDetailModel implements Serializable {
    /**
     * The flags from status to have_stem are primitive ints, so an absent key reads 0, the same as
     * an explicit 0.
     */
    @Expose
    private int status;
    @Expose
    private int status_student;
    @Expose
    private int need_correct;
    @Expose
    private int exist_late;
    @Expose
    private int if_show;
    @Expose
    private int have_stem;
    /**
     * A list of plain strings, unlike ExDetailMyAnswerModel, which models answers as objects with
     * original and postil.
     */
    @Expose
    private List<String> answer;
    @Expose
    private String teacher_name;
    @Expose
    private int sex;
    @Expose
    private String avatar;
    /**
     * This and the two times below are longs, so values beyond the int range fit, unlike the int
     * create_time in CommentModel.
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
    private List<ResourceBean> resource;

    public int getStatus() {
        return status;
    }

    public int getStatus_student() {
        return status_student;
    }

    public int getNeed_correct() {
        return need_correct;
    }

    public int getExist_late() {
        return exist_late;
    }

    public int getIf_show() {
        return if_show;
    }

    public int getHave_stem() {
        return have_stem;
    }

    public List<String> getAnswer() {
        return answer;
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

    public List<ResourceBean> getResource() {
        return resource;
    }

    /**
     * Names a file by type, key and sha1 but has no URL field, so this record alone gives no link.
     */
    public static class ResourceBean implements Serializable {
        @Expose
        private String title;
        @Expose
        private String file_type;
        @Expose
        private String file_key;
        @Expose
        private String sha1;

        public String getTitle() {
            return title;
        }

        public String getFile_type() {
            return file_type;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getSha1() {
            return sha1;
        }
    }
}
