/*
 * Builds a dialog in code: a vertical layout holding the message, then a positive and a negative
 * button, each routing its click to the listener together with this dialog.
 */
package lib.kuaizhan.sohu.com.livemodule.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一段提示文字和两个按钮的对话框
 */
public class CommonDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick(CommonDialog commonDialog);

        void onNegtiveClick(CommonDialog commonDialog);
    }

    public CommonDialog(Context context, String message, String positive, String negtive,
                        final OnClickBottomListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        // The array fixes the order: the positive button is added first, so it sits above the
        // negative one.
        for (final boolean isPositive : new boolean[]{true, false}) {
            Button button = new Button(context);
            button.setText(isPositive ? positive : negtive);
            // Each click handler captures its own isPositive value, so one handler body serves
            // both buttons.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do not dismiss the dialog; the listener receives the dialog and must
                    // dismiss it itself, and it must not be null.
                    if (isPositive) {
                        listener.onPositiveClick(CommonDialog.this);
                    } else {
                        listener.onNegtiveClick(CommonDialog.this);
                    }
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
