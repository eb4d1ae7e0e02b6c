package co.zenlenix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.evrebex.R;

/**
 * The one loading dialog; it belongs to the screen that started it.
 */
public class ByDialogUtil {
    /** Colour resource of the spinner (0: the theme's). */
    public static int color_2;
    private static Dialog loading;
    private static Context owner;

    public static void startDialogLoading(Context context) {
        startDialogLoading(context, true, null);
    }

    /** Shows the loading dialog; back closes it when cancelable and then calls onCancel. */
    public static void startDialogLoading(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.by_dialog_loading, null);
        if (color_2 != 0) {
            ((ProgressBar) view.findViewById(R.id.by_loading_progress))
                    .setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color_2)));
        }
        loading = new ByDialog(context, R.style.ByLoadingDialog, view);
        loading.setCancelable(cancelable);
        loading.setCanceledOnTouchOutside(false);
        loading.setOnCancelListener(onCancel);
        owner = context;
        loading.show();
    }

    /** Closes the loading dialog if this screen started it. */
    public static void stopDialogLoading(Context context) {
        if (loading != null && owner == context) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
            owner = null;
        }
    }
}
