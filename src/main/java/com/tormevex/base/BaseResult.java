package com.tormevex.base;

/** Common head of a JSON answer: code 200 means success. */
public class BaseResult {

    private int code;
    private String msg;

    /**
     * Only code 200 counts as success; any other code fails, including 0 when the answer has no
     * code field.
     */
    public boolean check() {
        return code == 200;
    }
}
