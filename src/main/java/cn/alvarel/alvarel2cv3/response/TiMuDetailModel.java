/*
 * List entries pair server fields (uuid, int type, int options, answer) with client-side state
 * that callers fill in afterwards: a number, a list of OptionEntity choices each with a check
 * flag, and a finish flag. The exposed fields have no setters. The client fields change only
 * through their setters and start at 0, null and false after parsing.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TiMuDetailModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private String uuid;
        @Expose
        private int type;
        @Expose
        private int options;
        @Expose
        private String answer;
        private int number;
        private List<OptionEntity> optionLists;
        private boolean finish;

        public String getUuid() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getOptions() {
            return options;
        }

        public String getAnswer() {
            return answer;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public List<OptionEntity> getOptionLists() {
            return optionLists;
        }

        public void setOptionLists(List<OptionEntity> optionLists) {
            this.optionLists = optionLists;
        }

        public boolean isFinish() {
            return finish;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public static class OptionEntity implements Serializable {
            private String option;
            private boolean check;

            public OptionEntity(String option, boolean check) {
                this.option = option;
                this.check = check;
            }

            public String getOption() {
                return option;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
