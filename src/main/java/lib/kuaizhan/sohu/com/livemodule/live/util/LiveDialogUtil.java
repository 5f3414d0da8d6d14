/*
 * Builds a CommonDialog with a message and two button labels and shows it at once; listener must
 * be non-null because every click calls it.
 */
package lib.kuaizhan.sohu.com.livemodule.live.util;

import android.content.Context;

import lib.kuaizhan.sohu.com.livemodule.live.widget.CommonDialog;

public class LiveDialogUtil {
    public static void showDoubleButtonDialog(Context context, String message, String positive, String negtive,
                                              CommonDialog.OnClickBottomListener listener) {
        new CommonDialog(context, message, positive, negtive, listener).show();
    }
}
