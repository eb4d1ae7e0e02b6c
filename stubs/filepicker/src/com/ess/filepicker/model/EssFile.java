// Stand-in for FilePicker (com.ess.filepicker): a picked file, passed back as a Parcelable.
package com.ess.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class EssFile implements Parcelable {
    private final String absolutePath;

    public EssFile(File file) {
        absolutePath = file.getAbsolutePath();
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getName() {
        return new File(absolutePath).getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(absolutePath);
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel source) {
            return new EssFile(new File(source.readString()));
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}
