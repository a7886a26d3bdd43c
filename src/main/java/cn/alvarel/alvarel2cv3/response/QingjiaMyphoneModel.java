/*
 * Wraps one mobile string from a response, null when the key is absent.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QingjiaMyphoneModel implements Serializable {
    @Expose
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
