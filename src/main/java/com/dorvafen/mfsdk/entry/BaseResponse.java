/*
 * The envelope of every server answer: status ("success" or not), message, messageCode,
 * signature and the payload in data. fastjson fills it through the setters.
 */
package com.dorvafen.mfsdk.entry;

public class BaseResponse<T> {
    private String status;
    private String message;
    private int messageCode;
    private String signature;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
