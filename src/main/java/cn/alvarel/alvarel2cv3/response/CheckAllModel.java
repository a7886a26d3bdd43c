/*
 * Gson-mapped tree of three levels: a list of ListEntity groups, each holding ItemEntity entries,
 * which may in turn hold ChildEntity entries. Every @Expose field is read-only through getters.
 * The only writable value is ItemEntity.state, an unmarked flag. All levels are Serializable, so a
 * built tree can pass whole through Java serialization.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CheckAllModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private String name;
        @Expose
        private int question_type;
        /**
         * Plain strings in the order the response lists them; the list is null when the JSON omits
         * it.
         */
        @Expose
        private List<String> student_answer_url;
        @Expose
        private List<ItemEntity> item;

        public String getName() {
            return name;
        }

        public int getQuestion_type() {
            return question_type;
        }

        public List<String> getStudent_answer_url() {
            return student_answer_url;
        }

        public List<ItemEntity> getItem() {
            return item;
        }

        /**
         * One entry inside a group; child is null when the JSON omits it and empty when it sends
         * an empty array.
         */
        public static class ItemEntity implements Serializable {
            @Expose
            private String number;
            @Expose
            private String body;
            @Expose
            private String student_answer;
            @Expose
            private String right_answer;
            @Expose
            private String parse;
            @Expose
            private int is_correct;
            private boolean state;
            @Expose
            private List<ChildEntity> child;

            public String getNumber() {
                return number;
            }

            public String getBody() {
                return body;
            }

            public String getStudent_answer() {
                return student_answer;
            }

            public String getRight_answer() {
                return right_answer;
            }

            public String getParse() {
                return parse;
            }

            public int getIs_correct() {
                return is_correct;
            }

            public boolean getState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            public List<ChildEntity> getChild() {
                return child;
            }

            /**
             * Deepest level. It repeats ItemEntity's number, body and answer fields and adds
             * select, but has no parse or child list of its own.
             */
            public static class ChildEntity implements Serializable {
                @Expose
                private String number;
                @Expose
                private String body;
                @Expose
                private String student_answer;
                @Expose
                private String right_answer;
                @Expose
                private int select;
                @Expose
                private int is_correct;

                public String getNumber() {
                    return number;
                }

                public String getBody() {
                    return body;
                }

                public String getStudent_answer() {
                    return student_answer;
                }

                public String getRight_answer() {
                    return right_answer;
                }

                public int getSelect() {
                    return select;
                }

                public int getIs_correct() {
                    return is_correct;
                }
            }
        }
    }
}
