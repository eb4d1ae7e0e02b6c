// Stand-in for FilePicker (com.ess.filepicker): collects the picker options and starts the picker activity.
package com.ess.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ess.filepicker.activity.SelectFileByScanActivity;

public final class SelectCreator {
    private final Fragment fragment;
    private final Intent intent;
    private int requestCode;

    SelectCreator(Fragment fragment) {
        this.fragment = fragment;
        intent = new Intent(fragment.getContext(), SelectFileByScanActivity.class);
    }

    public SelectCreator setTheme(int theme) {
        intent.putExtra(SelectFileByScanActivity.EXTRA_THEME, theme);
        return this;
    }

    public SelectCreator setMaxCount(int maxCount) {
        intent.putExtra(SelectFileByScanActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public SelectCreator setFileTypes(String... fileTypes) {
        intent.putExtra(SelectFileByScanActivity.EXTRA_FILE_TYPES, fileTypes);
        return this;
    }

    public SelectCreator requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        fragment.startActivityForResult(intent, requestCode);
    }
}
