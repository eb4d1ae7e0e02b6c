// Stand-in for Kalle (com.yanzhenjie.kalle.download): the progress listener type of a download.
package com.yanzhenjie.kalle.download;

public interface Download {

    interface ProgressBar {
        /** progress in percent (0 while the length is unknown), bytes so far, bytes per second. */
        void onProgress(int progress, long byteCount, long speed);
    }
}
