// Stand-in for Kalle (com.yanzhenjie.kalle.simple): callback of a POST, called on the main thread.
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {

    /** An HTTP answer arrived: a 2xx body is the succeed value, any other status the failed text. */
    public abstract void onResponse(SimpleResponse<S, String> response);

    /** No HTTP answer: the connection or the transfer failed. */
    public void onException(Exception e) {
    }
}
