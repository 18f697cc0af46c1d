/*
 * Three callbacks an implementer must supply: show progress with a title and message, hide it, and
 * a finish hook.
 */
package com.dradetor.library.data;

public interface ICallbackUtils {
    void showProgress(String title , String msg);
    void hideProgress() ;
    void navBaseActivityFinish() ;
}
