/*
 * Maps a list of ListEntity accounts, each with user and school fields, a user_type, a my_child
 * int and one nested ChildListEntity. Gson fills everything; school_token and user_type also have
 * setters, so a caller can replace them on a parsed entry. child_list is a single object despite
 * its name, so the JSON value must be an object, and a JSON array there makes Gson fail with a
 * syntax error.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class RelationModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int user_id;
        @Expose
        private String name;
        @Expose
        private String school_code;
        @Expose
        private String school_name;
        /**
         * Mutable through setSchool_token, so a later getSchool_token may return a value other
         * than the one the server sent.
         */
        @Expose
        private String school_token;
        @Expose
        private int user_type;
        @Expose
        private int my_child;
        /**
         * Null when the entry has no child_list key, so callers must check it before reading any
         * child field.
         */
        @Expose
        private ChildListEntity child_list;

        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getSchool_code() {
            return school_code;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_token() {
            return school_token;
        }

        public void setSchool_token(String school_token) {
            this.school_token = school_token;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public int getMy_child() {
            return my_child;
        }

        public ChildListEntity getChild_list() {
            return child_list;
        }

        public static class ChildListEntity implements Serializable {
            @Expose
            private int user_id;
            @Expose
            private String name;
            @Expose
            private String aliases;
            @Expose
            private String avatar;
            /**
             * A String here, unlike the int sex in ExerciseDetailModel, so it is compared as text.
             */
            @Expose
            private String sex;
            @Expose
            private String class_name;
            @Expose
            private String kid;

            public int getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getAliases() {
                return aliases;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getSex() {
                return sex;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getKid() {
                return kid;
            }
        }
    }
}
