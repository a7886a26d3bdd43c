/*
 * Serializable, Gson-mapped detail of one notice: author fields, body content, counters and flags,
 * attached pictures, voice clips and files, and a nested unread breakdown. The unread part groups
 * readers in two ways, per class with a student list and per grade with per-class totals, and each
 * uses its own nested ListEntity type. VoiceEntity alone holds a field without @Expose, a playing
 * flag. Absent int keys stay 0 and absent objects or lists stay null, so callers check them before
 * use.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Getters and setters only pass references, so the lists and the unread object are shared with
 * whoever set them.
 */
public class AnnDetailsModel implements Serializable {

    @Expose
    private int noticep_id;
    @Expose
    private String teacher_name;
    @Expose
    private String avatar;
    @Expose
    private int sex;
    @Expose
    private String content;
    /**
     * Null when the reply has no unread object; its all_num and unread_num are separate ints, and
     * nothing checks that one bounds the other.
     */
    @Expose
    private UnreadEntity unread;
    /**
     * Counters stored exactly as read; nothing in this class increments or recomputes them.
     */
    @Expose
    private int dz_num;
    @Expose
    private int pl_num;
    /**
     * dz_permit and dz_status are int flags kept as read, and they are 0 when absent.
     */
    @Expose
    private int dz_permit;
    @Expose
    private int dz_status;
    /**
     * exist_vote, exist_comment, is_remind and is_myself are also ints, not booleans, so callers
     * compare them against numbers.
     */
    @Expose
    private int exist_vote;
    @Expose
    private int exist_comment;
    @Expose
    private int is_remind;
    @Expose
    private int is_myself;
    /**
     * Kept as an opaque string; this class never computes or checks it.
     */
    @Expose
    private String resource_hash;
    /**
     * An int field, so a JSON number beyond int range makes Gson reject the whole reply.
     */
    @Expose
    private int create_time;
    /**
     * The three media lists share the address, fname, ftype and fsize fields but use separate
     * types, so each list deserializes into its own class.
     */
    @Expose
    private List<PictureEntity> picture;
    @Expose
    private List<VoiceEntity> voice;
    @Expose
    private List<AttachmentEntity> attachment;
    /**
     * Plain strings rather than objects; an absent key leaves null, not an empty list.
     */
    @Expose
    private List<String> object;
    @Expose
    private int aid;

    /**
     * Stored apart from is_comment and exist_comment; the class holds all three without relating
     * them.
     */
    @Expose
    private int set_comment;//公告设置评论
    @Expose
    private int is_comment;
    public int getSet_comment() {
        return set_comment;
    }

    public void setSet_comment(int set_comment) {
        this.set_comment = set_comment;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }



    public void setNoticep_id(int noticep_id) {
        this.noticep_id = noticep_id;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUnread(UnreadEntity unread) {
        this.unread = unread;
    }

    public void setDz_num(int dz_num) {
        this.dz_num = dz_num;
    }

    public void setPl_num(int pl_num) {
        this.pl_num = pl_num;
    }

    public void setDz_permit(int dz_permit) {
        this.dz_permit = dz_permit;
    }

    public void setDz_status(int dz_status) {
        this.dz_status = dz_status;
    }

    public void setExist_vote(int exist_vote) {
        this.exist_vote = exist_vote;
    }

    public void setExist_comment(int exist_comment) {
        this.exist_comment = exist_comment;
    }

    public void setIs_remind(int is_remind) {
        this.is_remind = is_remind;
    }

    public void setIs_myself(int is_myself) {
        this.is_myself = is_myself;
    }

    public void setResource_hash(String resource_hash) {
        this.resource_hash = resource_hash;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setPicture(List<PictureEntity> picture) {
        this.picture = picture;
    }

    public void setVoice(List<VoiceEntity> voice) {
        this.voice = voice;
    }

    public void setAttachment(List<AttachmentEntity> attachment) {
        this.attachment = attachment;
    }

    public void setObject(List<String> object) {
        this.object = object;
    }

    public int getNoticep_id() {
        return noticep_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }

    public UnreadEntity getUnread() {
        return unread;
    }

    public int getDz_num() {
        return dz_num;
    }

    public int getPl_num() {
        return pl_num;
    }

    public int getDz_permit() {
        return dz_permit;
    }

    public int getDz_status() {
        return dz_status;
    }

    public int getExist_vote() {
        return exist_vote;
    }

    public int getExist_comment() {
        return exist_comment;
    }

    public int getIs_remind() {
        return is_remind;
    }

    public int getIs_myself() {
        return is_myself;
    }

    public String getResource_hash() {
        return resource_hash;
    }

    public int getCreate_time() {
        return create_time;
    }

    public List<PictureEntity> getPicture() {
        return picture;
    }

    public List<VoiceEntity> getVoice() {
        return voice;
    }

    public List<AttachmentEntity> getAttachment() {
        return attachment;
    }

    public List<String> getObject() {
        return object;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    /**
     * Summarises the readers of the notice; class_list and grade_list are independent views, and
     * either one may be null.
     */
    public static class UnreadEntity implements Serializable {

        /**
         * Both counts stay 0 when the unread object is present but lacks these keys.
         */
        @Expose
        private int all_num;
        @Expose
        private int unread_num;
        @Expose
        private List<ClassListEntity> class_list;
        @Expose
        private List<GradeListEntity> grade_list;

        public void setAll_num(int all_num) {
            this.all_num = all_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public void setClass_list(List<ClassListEntity> class_list) {
            this.class_list = class_list;
        }

        public void setGrade_list(List<GradeListEntity> grade_list) {
            this.grade_list = grade_list;
        }

        public int getAll_num() {
            return all_num;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public List<ClassListEntity> getClass_list() {
            return class_list;
        }

        public List<GradeListEntity> getGrade_list() {
            return grade_list;
        }

        /**
         * A class name plus the students in it; its nested ListEntity is a different type from the
         * one under GradeListEntity, despite the shared name.
         */
        public static class ClassListEntity implements Serializable{

            @Expose
            private String class_name;
            @Expose
            private List<ListEntity> list;

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public void setList(List<ListEntity> list) {
                this.list = list;
            }

            public String getClass_name() {
                return class_name;
            }

            public List<ListEntity> getList() {
                return list;
            }

            /**
             * One student's name, avatar and sex, all as received.
             */
            public static class ListEntity implements Serializable{

                @Expose
                private String student_name;
                @Expose
                private String avatar;
                @Expose
                private int sex;

                public void setStudent_name(String student_name) {
                    this.student_name = student_name;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public String getStudent_name() {
                    return student_name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public int getSex() {
                    return sex;
                }
            }
        }

        /**
         * Groups per-class tallies under a grade name.
         */
        public static class GradeListEntity implements Serializable{

            @Expose
            private String grade_name;
            @Expose
            private List<ListEntity> list;

            public void setGrade_name(String grade_name) {
                this.grade_name = grade_name;
            }

            public void setList(List<ListEntity> list) {
                this.list = list;
            }

            public String getGrade_name() {
                return grade_name;
            }

            public List<ListEntity> getList() {
                return list;
            }

            /**
             * One class within a grade; all_num and ck_num are stored independently, with no
             * relation enforced between them.
             */
            public static class ListEntity implements Serializable{

                @Expose
                private String class_name;
                @Expose
                private int all_num;
                @Expose
                private int ck_num;

                public void setClass_name(String class_name) {
                    this.class_name = class_name;
                }

                public void setAll_num(int all_num) {
                    this.all_num = all_num;
                }

                public void setCk_num(int ck_num) {
                    this.ck_num = ck_num;
                }

                public String getClass_name() {
                    return class_name;
                }

                public int getAll_num() {
                    return all_num;
                }

                public int getCk_num() {
                    return ck_num;
                }
            }
        }
    }

    /**
     * Picture metadata held as strings, fsize included, so any numeric use requires the caller to
     * parse it.
     */
    public static class PictureEntity implements Serializable{

        @Expose
        private String address;
        @Expose
        private String fname;
        @Expose
        private String ftype;
        @Expose
        private String fsize;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }

        public void setFsize(String fsize) {
            this.fsize = fsize;
        }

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

    /**
     * Voice clip metadata plus an int time from the reply and a playing flag that no reply sets.
     */
    public static class VoiceEntity implements Serializable{

        @Expose
        private String address;
        @Expose
        private String fname;
        @Expose
        private String ftype;
        @Expose
        private String fsize;
        private boolean playing;
        /**
         * An int, so a missing time key leaves 0.
         */
        @Expose
        private int time;

        /**
         * Named getPlaying rather than isPlaying, the more common name for a boolean getter.
         */
        public boolean getPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }

        public void setFsize(String fsize) {
            this.fsize = fsize;
        }

        public void setTime(int time) {
            this.time = time;
        }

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

        public int getTime() {
            return time;
        }
    }

    /**
     * Has the same file fields as the picture and voice types plus a uuid string, and fsize is
     * text here as well.
     */
    public static class AttachmentEntity implements Serializable{

        @Expose
        private String address;
        @Expose
        private String fname;
        @Expose
        private String ftype;
        @Expose
        private String fsize;
        /**
         * An absent uuid key leaves this null, and its getter and setter come after the others.
         */
        @Expose
        private String uuid;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }

        public void setFsize(String fsize) {
            this.fsize = fsize;
        }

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

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
