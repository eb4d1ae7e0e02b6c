// Stand-in for Kalle (com.yanzhenjie.kalle): handle that cancels one running request.
package com.yanzhenjie.kalle;

public interface Canceller {
    void cancel();
}
