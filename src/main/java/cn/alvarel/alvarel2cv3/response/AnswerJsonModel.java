package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;

/**
 * An immutable pair. The number is kept as a string, not an int.
 */
public class AnswerJsonModel implements Serializable {
    private String number;
    private String answer;

    public AnswerJsonModel(String number, String answer) {
        this.number = number;
        this.answer = answer;
    }

    public String getNumber() {
        return number;
    }

    public String getAnswer() {
        return answer;
    }
}
