/*
 * Wraps the single feedback string from a response, null when the key is absent.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetFanKuiModel implements Serializable {
    @Expose
    private String feedback;

    public String getFeedback() {
        return feedback;
    }
}
