// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): the headless fragment that receives the permission result.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private AsyncSubject<Boolean> subject;
    private boolean logging;

    void setLogging(boolean logging) {
        this.logging = logging;
    }

    Observable<Boolean> request(String[] permissions) {
        AsyncSubject<Boolean> result = AsyncSubject.create();
        // Only one request is pending at a time: a second one before the answer leaves the first
        // Observable silent, whereas the library keeps a subject per permission.
        subject = result;
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE || subject == null) return;
        // Empty results: the request was cancelled.
        boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
        for (int i = 0; i < grantResults.length; i++) {
            if (logging) Log.d(RxPermissions.TAG, "onRequestPermissionsResult " + permissions[i] + " " + grantResults[i]);
            granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onComplete();
        subject = null;
    }
}
