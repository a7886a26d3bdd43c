/*
 * Parses a list of users with Gson. Each has user_id, name, avatar, an int sex and a list of group
 * strings, plus an identity string that client code sets after parsing.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TeacherModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private String user_id;
        @Expose
        private String name;
        @Expose
        private String avatar;
        @Expose
        private int sex;
        @Expose
        private List<String> group;
        private String identity;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public List<String> getGroup() {
            return group;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }
    }
}
