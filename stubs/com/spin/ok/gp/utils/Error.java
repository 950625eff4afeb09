// Stand-in for the OkSpin SDK's error (only the member the app calls).
package com.spin.ok.gp.utils;

public class Error {

    private final String msg;

    public Error(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
