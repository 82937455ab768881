/*
 * Callback contract that receives a data string together with its Params.
 */
package app.callback;

import params.Params;

public interface ChatDataCallback {
    void weexCallback(String data, Params params);
}
