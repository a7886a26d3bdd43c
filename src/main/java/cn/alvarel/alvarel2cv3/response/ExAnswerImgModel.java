/*
 * Immutable value holding an image URL and two flags, all fixed by the constructor. It carries no
 * Gson marks and is not Serializable.
 */
package cn.alvarel.alvarel2cv3.response;

public class ExAnswerImgModel {
    private String url;
    private boolean correct;
    private boolean isNew;

    public ExAnswerImgModel(String url, boolean correct, boolean isNew) {
        this.url = url;
        this.correct = correct;
        this.isNew = isNew;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isNew() {
        return isNew;
    }
}
