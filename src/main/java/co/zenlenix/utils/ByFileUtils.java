package co.zenlenix.utils;

import android.content.Context;
import android.graphics.Bitmap;

import co.zenlenix.global.ByAppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders (in its external files folder, else its internal one); each path ends with "/"
 * and exists.
 */
public class ByFileUtils {

    public static String getAppPath() {
        Context context = ByAppController.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        return folder((root != null ? root : context.getFilesDir()).getPath() + "/");
    }

    public static String getAppPathAPK() {
        return folder(getAppPath() + "apk/");
    }

    public static String getAppPathImg() {
        return folder(getAppPath() + "img/");
    }

    private static String folder(String path) {
        new File(path).mkdirs();
        return path;
    }

    /** Deletes the folder and everything in it. */
    public static void getRemoveFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                getRemoveFolder(file);
            }
        }
        folder.delete();
    }

    /** Saves the bitmap as a JPEG in the image folder; returns its path, or null when that fails. */
    public static String saveBitmapToSdCard(Context context, Bitmap bitmap) {
        File file = new File(getAppPathImg() + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return file.getPath();
            }
        } catch (IOException e) {
            ByL.e("图片保存失败：" + e.getMessage());
        }
        return null;
    }
}
