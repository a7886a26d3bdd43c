/*
 * Parses a Gson list of entries with uuid, title and title_key strings. The three are independent:
 * nothing here ties title_key to title, and any absent key reads as null.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class XiTiListModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private String uuid;
        @Expose
        private String title;
        @Expose
        private String title_key;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_key() {
            return title_key;
        }
    }
}
