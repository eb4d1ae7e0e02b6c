/*
 * Holds an answer's error code, message and timestamp as strings with no checks, so success has to
 * be compared as text. timestamp has a getter but no setter.
 */
package com.evrebex.bean;

/** The envelope of every API answer: {"errorCode","errorMessage","timestamp","data"}; "0" is success. */
public class BaseModel {
    private String errorCode;
    private String errorMessage;
    private String timestamp;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
