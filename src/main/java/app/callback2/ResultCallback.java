/*
 * Receives one result as four strings: code, id, extra and msg.
 */
package app.callback2;

/**
 * 返回扩展接口
 */
public interface ResultCallback {

    void onResult(String code, String id, String extra, String msg);

}
