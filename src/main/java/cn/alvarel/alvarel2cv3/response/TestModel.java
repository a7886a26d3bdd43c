/*
 * Gson-mapped page of entries: last_id plus a list of records, each with a creator name and
 * avatar, a module name, a creation time, a function id and string parameter and details fields.
 * Both levels implement Serializable, so a parsed page can be passed whole through Java
 * serialization. Absent ints read as 0 and absent strings as null.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TestModel implements Serializable {

    /**
     * When the key is absent this stays 0, which callers cannot tell apart from a real value of 0.
     */
    @Expose
    private int last_id;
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

    public static class ListEntity implements Serializable {

        @Expose
        private int id;
        @Expose
        private String teacher_name;
        @Expose
        private String avatar;
        /**
         * A raw int code; no mapping to a meaning is made here.
         */
        @Expose
        private int sex;
        @Expose
        private String module_name;
        /**
         * An int, so a JSON number too large for int makes Gson reject the whole response; its
         * unit is not fixed by this code.
         */
        @Expose
        private int create_time;
        @Expose
        private int function_id;
        /**
         * parameter and details arrive as plain strings, and any structure inside them is left for
         * callers to parse.
         */
        @Expose
        private String parameter;
        @Expose
        private String details;

        public void setId(int id) {
            this.id = id;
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

        public void setModule_name(String module_name) {
            this.module_name = module_name;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setFunction_id(int function_id) {
            this.function_id = function_id;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public int getId() {
            return id;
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

        public String getModule_name() {
            return module_name;
        }

        public int getCreate_time() {
            return create_time;
        }

        public int getFunction_id() {
            return function_id;
        }

        public String getParameter() {
            return parameter;
        }

        public String getDetails() {
            return details;
        }
    }
}
