package com.dradetor.library.common;

/**
 * Status messages handed back to the object that owns the shared helpers (ApplicationShare).
 */
public interface CommonFunctionCallBack {
    void callBackFunction(int status, String message);

    void callBackFunction(int status);
}
