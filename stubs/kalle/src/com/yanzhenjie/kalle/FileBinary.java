// Stand-in for Kalle (com.yanzhenjie.kalle): a file sent as one multipart part.
package com.yanzhenjie.kalle;

import java.io.File;
import java.net.URLConnection;

public class FileBinary {
    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String contentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }
}
