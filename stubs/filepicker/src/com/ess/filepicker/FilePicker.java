// Stand-in for FilePicker (com.ess.filepicker): entry point, FilePicker.from(fragment).chooseForMimeType()...start().
package com.ess.filepicker;

import androidx.fragment.app.Fragment;

public final class FilePicker {
    private final Fragment fragment;

    private FilePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FilePicker from(Fragment fragment) {
        return new FilePicker(fragment);
    }

    public SelectCreator chooseForMimeType() {
        return new SelectCreator(fragment);
    }
}
