/*
 * Holds one upload token string from the JSON key uptoken; it stays null if the key is missing.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QiNiuToken implements Serializable{
    @Expose
    private String uptoken;

    public String getUptoken() {
        return uptoken;
    }

    public void setUptoken(String uptoken) {
        this.uptoken = uptoken;
    }
}
