/*
 * Envelope of each server reply: a status code, a message and an untyped result. isOk compares the
 * status with OK (1000).
 */
package com.brateza.trackcar.model;

/**
 * The reply every API path sends: respStatus 1000 is success, respResult carries the data.
 */
public class BaseResult extends BaseEntity {

    public static final int OK = 1000;

    private int respStatus;
    private String respMsg;
    /**
     * Typed as Object because its shape depends on the path. Callers convert it to the model they
     * expect.
     */
    private Object respResult;

    public boolean isOk() {
        return respStatus == OK;
    }

    public int getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(int respStatus) {
        this.respStatus = respStatus;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public Object getRespResult() {
        return respResult;
    }

    public void setRespResult(Object respResult) {
        this.respResult = respResult;
    }
}
