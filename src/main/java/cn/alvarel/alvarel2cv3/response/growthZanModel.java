/*
 * Parses a Gson list whose entries carry only a user_name; the list is null when the response
 * lacks it.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class growthZanModel implements Serializable {
    @Expose
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        @Expose
        private String user_name;

        public String getUser_name() {
            return user_name;
        }
    }
}
