package com.dradetor.library.network;

/**
 * The answer to a TaskParams request: the HTTP status code and the body as text.
 */
public class TaskReturn {
    private final int responseCode;
    private final String responseMessage;

    public TaskReturn(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
