/*
 * Bundles a key with a list of ExDetailSubjectModel.Question objects built in code. The
 * constructor stores the caller's list itself, not a copy, so later changes to that list show
 * through getQuestion.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;
import java.util.List;

public class SaveWeiModel implements Serializable {
    private String key;
    private List<ExDetailSubjectModel.Question> question;

    public SaveWeiModel(String key, List<ExDetailSubjectModel.Question> question) {
        this.key = key;
        this.question = question;
    }

    public String getKey() {
        return key;
    }

    public List<ExDetailSubjectModel.Question> getQuestion() {
        return question;
    }
}
