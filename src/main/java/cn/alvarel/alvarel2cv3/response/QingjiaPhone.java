/*
 * Parses a list of entries, each holding only a mobile string.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class QingjiaPhone implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Read-only; entries come only from Gson, since there is no constructor that takes the number.
     */
    public static class ListEntity implements Serializable {
        @Expose
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
