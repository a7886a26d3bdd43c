/*
 * Maps a nested menu response: studies holds function groups, each a list of ListBean entries,
 * plus a course list. ListBean adds count and header, which carry no @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation neither reads nor writes them. Callers set those two after
 * parsing through setCount and setHeader.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class FeatureMenuModel implements Serializable {
    @Expose
    private StudiesBean studies;

    /**
     * Null if the JSON lacks studies, so callers reaching function or course must check it first.
     */
    public StudiesBean getStudies() {
        return studies;
    }

    public static class StudiesBean implements Serializable {
        @Expose
        private List<FunctionBean> function;
        @Expose
        private List<CourseBean> course;

        public List<FunctionBean> getFunction() {
            return function;
        }

        public List<CourseBean> getCourse() {
            return course;
        }

        public static class FunctionBean implements Serializable {
            @Expose
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean implements Serializable {
                @Expose
                private int function_id;
                @Expose
                private String function_name;
                @Expose
                private String url;
                /**
                 * Local only: starts at 0 and changes only through setCount.
                 */
                private int count;
                /**
                 * Starts false; isHeader reports whatever setHeader last stored.
                 */
                private boolean header;

                public int getFunction_id() {
                    return function_id;
                }

                public String getFunction_name() {
                    return function_name;
                }

                public String getUrl() {
                    return url;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public boolean isHeader() {
                    return header;
                }

                public void setHeader(boolean header) {
                    this.header = header;
                }
            }
        }

        /**
         * Has the same id and name fields as the exam CourseBean types but no equals override, so
         * instances compare by identity.
         */
        public static class CourseBean implements Serializable {
            @Expose
            private int course_id;
            @Expose
            private String course_name;

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }
        }
    }
}
