package com.dradetor.library.network;

/**
 * The answer to a TaskParams request: the HTTP status code and the body as text.
 */
public class TaskReturn {
    private final int tag;
    private final int responseCode;
    private final String responseMessage;

    public TaskReturn(int tag, int responseCode, String responseMessage) {
        this.tag = tag;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getTag() {
        return tag;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
