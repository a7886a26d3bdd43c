/*
 * Parses the user with Gson: kid, the login token, file and file_up strings, nick_name, mobile and
 * email. Only mobile and email have setters, so they are the only fields client code can change
 * after parsing; the rest keep the values received.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class User implements Serializable {
    @Expose
    private String kid;
    /**
     * Cloud login token; OkHttpRequestFactory.getToken sends it as the k12token header.
     */
    @Expose
    private String token;
    /**
     * file and file_up are two separate strings with no link between them enforced here; either
     * may be null when absent.
     */
    @Expose
    private String file;
    @Expose
    private String file_up;
    @Expose
    private String nick_name;
    @Expose
    private String mobile;
    @Expose
    private String email;

    public String getKid() {
        return kid;
    }

    public String getToken() {
        return token;
    }

    public String getFile() {
        return file;
    }

    public String getFile_up() {
        return file_up;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
