/*
 * Gson-mapped vote state: play and max-selection counts, int status and type codes, the option
 * list and the chosen option as one string. Option entries add a local voteIsNo flag that does not
 * come from the JSON.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class VoteListModel implements Serializable {

    @Expose
    private int play_num;
    /**
     * select_max_num and select_option are independent values; nothing here checks one against the
     * other.
     */
    @Expose
    private int select_max_num;
    @Expose
    private int status;
    @Expose
    private int vote_type;
    @Expose
    private List<OptionEntity> option;
    /**
     * A single string rather than a list of ids, so comparing it with an option's int option_id
     * needs a conversion by the caller.
     */
    @Expose
    private String select_option;


    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public void setSelect_max_num(int select_max_num) {
        this.select_max_num = select_max_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVote_type(int vote_type) {
        this.vote_type = vote_type;
    }

    public void setOption(List<OptionEntity> option) {
        this.option = option;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setSelect_option(String select_option) {
        this.select_option = select_option;
    }

    public String getSelect_option() {
        return select_option;
    }

    public int getSelect_max_num() {
        return select_max_num;
    }

    public int getStatus() {
        return status;
    }

    public int getVote_type() {
        return vote_type;
    }

    public List<OptionEntity> getOption() {
        return option;
    }



    public static class OptionEntity {

        @Expose
        private String content;
        @Expose
        private int option_id;
        @Expose
        private int select_num;

        private boolean voteIsNo;

        public void setContent(String content) {
            this.content = content;
        }

        public void setOption_id(int option_id) {
            this.option_id = option_id;
        }

        public void setSelect_num(int select_num) {
            this.select_num = select_num;
        }

        public String getContent() {
            return content;
        }

        public int getOption_id() {
            return option_id;
        }

        public int getSelect_num() {
            return select_num;
        }

        public void setVoteIsNo(boolean voteIsNo){
            this.voteIsNo = voteIsNo;
        }
        public boolean getvoteIsNo(){
            return voteIsNo;
        }
    }
}
