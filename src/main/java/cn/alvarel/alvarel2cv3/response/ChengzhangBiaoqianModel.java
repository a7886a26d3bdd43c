/*
 * Gson-mapped two-level label list: each ListEntity carries an id, a name and its sub_label
 * entries, all read-only after parsing.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChengzhangBiaoqianModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int label_id;
        @Expose
        private String label_name;
        /**
         * Null when the JSON omits sub_label, which code walking the labels must handle.
         */
        @Expose
        private List<SubLabelEntity> sub_label;

        public int getLabel_id() {
            return label_id;
        }

        public String getLabel_name() {
            return label_name;
        }

        public List<SubLabelEntity> getSub_label() {
            return sub_label;
        }
    }

    /**
     * Declared beside ListEntity rather than inside it, so outside code names it
     * ChengzhangBiaoqianModel.SubLabelEntity, not ListEntity.SubLabelEntity.
     */
    public static class SubLabelEntity implements Serializable {
        @Expose
        private int sub_label_id;
        @Expose
        private String sub_label_name;

        public int getSub_label_id() {
            return sub_label_id;
        }

        public String getSub_label_name() {
            return sub_label_name;
        }
    }
}
