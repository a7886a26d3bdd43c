/*
 * Wraps a list of module id and name pairs that Gson fills from JSON or that callers build
 * directly.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ModuleModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int module_id;
        @Expose
        private String module_name;

        /**
         * Lets code create entries itself, for example to add to the parsed list; there is no
         * equals override, so matching entries must compare module_id.
         */
        public ListEntity(int module_id, String module_name) {
            this.module_id = module_id;
            this.module_name = module_name;
        }

        public int getModule_id() {
            return module_id;
        }

        public String getModule_name() {
            return module_name;
        }
    }
}
