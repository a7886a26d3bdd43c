/*
 * Pairs a key with a list of ExDetailMyAnswerModel.QuestionBean objects built in code. The list
 * reference is stored as passed, so edits the caller makes to it afterwards are visible through
 * getQuestion.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;
import java.util.List;

public class SaveYiModel implements Serializable {
    private String key;
    private List<ExDetailMyAnswerModel.QuestionBean> question;

    public SaveYiModel(String key, List<ExDetailMyAnswerModel.QuestionBean> question) {
        this.key = key;
        this.question = question;
    }

    public String getKey() {
        return key;
    }

    public List<ExDetailMyAnswerModel.QuestionBean> getQuestion() {
        return question;
    }
}
