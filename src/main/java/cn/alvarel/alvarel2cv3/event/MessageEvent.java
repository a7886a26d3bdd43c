/*
 * Carries an integer code, and optionally a Bundle, sent over the event bus; the detail screen
 * reacts to code 10006.
 */
package cn.alvarel.alvarel2cv3.event;

import android.os.Bundle;

public class MessageEvent {
    private int code;     // event code

    public int getCode() {
        return code;
    }

    public MessageEvent(int code) {
        this.code = code;
    }

    public MessageEvent(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    private Bundle bundle;
}
