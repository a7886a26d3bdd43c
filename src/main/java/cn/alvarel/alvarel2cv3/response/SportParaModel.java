/*
 * Holds a parsed prescription response: a list of items, each with an id, name, unit, current
 * value, level and standard, plus a table of level rows. Gson maps every field from the JSON key
 * spelled exactly like the field, and the @Expose marks matter only if the Gson instance is built
 * with excludeFieldsWithoutExposeAnnotation. All three levels implement Serializable, so a whole
 * parsed tree can go through Java serialization.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SportParaModel implements Serializable {

    /**
     * Null when the key is absent from the JSON, so callers must check it before iterating.
     */
    @Expose
    private List<PrescriptionEntity> prescription;

    public List<PrescriptionEntity> getPrescription() {
        return prescription;
    }

    public void setPrescription(List<PrescriptionEntity> prescription) {
        this.prescription = prescription;
    }

    /**
     * current_val, current_lv and current_std stay strings as the JSON delivers them, so any
     * numeric use needs parsing first; item_id is the only int and reads as 0 when missing.
     */
    public static class PrescriptionEntity implements Serializable{

        @Expose
        private int item_id;
        @Expose
        private String name;
        @Expose
        private String unit;
        @Expose
        private List<LevelEntity> level;
        @Expose
        private String current_val;
        @Expose
        private String current_lv;
        @Expose
        private String current_std;

        public String getCurrent_val() {
            return current_val;
        }

        public void setCurrent_val(String current_val) {
            this.current_val = current_val;
        }

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public List<LevelEntity> getLevel() {
            return level;
        }

        public void setLevel(List<LevelEntity> level) {
            this.level = level;
        }

        public String getCurrent_lv() {
            return current_lv;
        }

        public void setCurrent_lv(String current_lv) {
            this.current_lv = current_lv;
        }

        public String getCurrent_std() {
            return current_std;
        }

        public void setCurrent_std(String current_std) {
            this.current_std = current_std;
        }

        /**
         * One row of an item's level table; its lv, std and val correspond to the item's
         * current_lv, current_std and current_val by name only, and any matching between them is
         * left to callers.
         */
        public static class LevelEntity implements Serializable{

            @Expose
            private String lv;
            @Expose
            private String std;
            @Expose
            private String val;

            public String getLv() {
                return lv;
            }

            public void setLv(String lv) {
                this.lv = lv;
            }

            public String getStd() {
                return std;
            }

            public void setStd(String std) {
                this.std = std;
            }

            public String getVal() {
                return val;
            }

            public void setVal(String val) {
                this.val = val;
            }
        }
    }
}
