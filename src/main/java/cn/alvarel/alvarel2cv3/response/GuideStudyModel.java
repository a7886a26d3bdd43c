/*
 * Maps a two-level list in which each ListEntity is a course with its own list of SpecialEntity
 * items. Gson fills all of it, and the values are read through getters only.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GuideStudyModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int course_id;
        @Expose
        private String course_name;
        /**
         * Null when the course entry has no special key, which differs from an empty list for an
         * empty JSON array.
         */
        @Expose
        private List<SpecialEntity> special;

        public int getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public List<SpecialEntity> getSpecial() {
            return special;
        }

        public static class SpecialEntity implements Serializable {
            @Expose
            private int id;
            @Expose
            private String name;
            /**
             * curricula_count and count are two separate ints from the JSON; nothing here relates
             * or checks them.
             */
            @Expose
            private int curricula_count;
            @Expose
            private int count;
            /**
             * Kept under its JSON key name as an int.
             */
            @Expose
            private int is_toa;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getCurricula_count() {
                return curricula_count;
            }

            public int getCount() {
                return count;
            }

            public int getIs_toa() {
                return is_toa;
            }
        }
    }
}
