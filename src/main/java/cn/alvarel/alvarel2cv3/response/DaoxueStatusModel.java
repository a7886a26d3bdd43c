/*
 * Four Gson-mapped int values: status, finish, correct and exist_subject. Each reads 0 when its
 * key is missing, the same as an explicit 0.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DaoxueStatusModel implements Serializable {
    @Expose
    private int status;
    @Expose
    private int finish;
    @Expose
    private int correct;
    @Expose
    private int exist_subject;

    public int getStatus() {
        return status;
    }

    public int getFinish() {
        return finish;
    }

    public int getCorrect() {
        return correct;
    }

    public int getExist_subject() {
        return exist_subject;
    }
}
