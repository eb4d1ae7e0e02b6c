// Stand-in for Kalle (com.yanzhenjie.kalle.download): callback of a download, called on the main thread.
package com.yanzhenjie.kalle.download;

public interface Callback {
    void onStart();

    void onFinish(String path);

    void onException(Exception e);

    void onCancel();

    void onEnd();
}
