/*
 * Serializable, Gson-mapped page of activity entries plus a last_id value read from the same
 * reply. Each entry carries ids, display text such as title, type name and teacher name, and int
 * flags such as sex, is_myself and is_finish. Because every type here is Serializable, the whole
 * graph can travel in an Intent extra or a Bundle, provided the list itself is a serializable List
 * such as the ArrayList that Gson builds.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ActiveListModel implements Serializable {

    /**
     * Stays 0 when the reply omits last_id, because Gson leaves absent primitives at their Java
     * default.
     */
    @Expose
    private int last_id;
    /**
     * Null rather than empty when the key is absent; the setter stores the caller's list without
     * copying it, so later edits to that list show through.
     */
    @Expose
    private List<ListEntity> list;



    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getLast_id() {
        return last_id;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable{
        @Expose
        private int activity_id;
        /**
         * Kept as one string; nothing here splits it into a start and an end.
         */
        @Expose
        private String start_end_time;
        @Expose
        private String title;
        @Expose
        private String target;
        @Expose
        private String avatar;
        @Expose
        private int sex;
        @Expose
        private String type_name;
        @Expose
        private String subclass_name;
        @Expose
        private String teacher_name;
        @Expose
        private int is_myself;
        @Expose
        private String status;
        /**
         * An int field, so a JSON number outside int range makes Gson reject the whole reply
         * instead of truncating the value.
         */
        @Expose
        private int created;
        @Expose
        private String object;
        /**
         * finish is kept as text while is_finish is a separate int; the model does not keep the
         * two consistent.
         */
        @Expose
        private String finish;
        @Expose
        private int is_finish;

        public void setActivity_id(int activity_id) {
            this.activity_id = activity_id;
        }

        public void setStart_end_time(String start_end_time) {
            this.start_end_time = start_end_time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setSubclass_name(String subclass_name) {
            this.subclass_name = subclass_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public void setIs_myself(int is_myself) {
            this.is_myself = is_myself;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCreated(int created) {
            this.created = created;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public void setFinish(String finish) {
            this.finish = finish;
        }

        public void setIs_finish(int is_finish) {
            this.is_finish = is_finish;
        }

        public int getActivity_id() {
            return activity_id;
        }

        public String getStart_end_time() {
            return start_end_time;
        }

        public String getTitle() {
            return title;
        }

        public String getTarget() {
            return target;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public String getType_name() {
            return type_name;
        }

        public String getSubclass_name() {
            return subclass_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public int getIs_myself() {
            return is_myself;
        }

        public String getStatus() {
            return status;
        }

        public int getCreated() {
            return created;
        }

        public String getObject() {
            return object;
        }

        public String getFinish() {
            return finish;
        }

        public int getIs_finish() {
            return is_finish;
        }
    }
}
