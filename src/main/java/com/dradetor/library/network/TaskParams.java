package com.dradetor.library.network;

import java.util.HashMap;

/**
 * One request for NetworkHelper: the address, a caller's tag, the form fields of a post and the
 * charset of the answer.
 */
public class TaskParams {
    private String urlString;
    private int tag;
    private HashMap<String, String> params;
    private String charsetString = "UTF-8";

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getCharsetString() {
        return charsetString;
    }

    public void setCharsetString(String charsetString) {
        this.charsetString = charsetString;
    }
}
