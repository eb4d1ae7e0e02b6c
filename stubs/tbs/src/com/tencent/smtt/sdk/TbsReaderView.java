// Stand-in for Tencent TBS (com.tencent.smtt.sdk): a document reader view that only shows the file's name and type.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");
    private TextView content;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public boolean preOpen(String ext, boolean downloadIfMissing) {
        return TYPES.contains(ext.toLowerCase(Locale.ROOT));
    }

    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        String name = file.getName();
        if (content == null) {
            content = new TextView(getContext());
            content.setGravity(Gravity.CENTER);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Unlike TBS, which renders the document, this only shows the file name and its extension
        // upper-cased, e.g. report.pdf gives PDF.
        content.setText(name + "\n" + name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT));
    }

    public void onStop() {
        removeAllViews();
        content = null;
    }
}
