/*
 * Holds a success flag as text, a message and a list of string-to-string maps, readable only
 * through getters since no setters exist.
 */
package com.dradetor.library.data;

import java.util.HashMap;
import java.util.List;

public class TcmgReturnItem {
    String isSuccess;
    String message;
    List<HashMap<String, String>> resultList;

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public List<HashMap<String, String>> getResultList() {
        return resultList;
    }
}
