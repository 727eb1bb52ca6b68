package com.midato.client.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A modal dialog showing only a small spinner.
 */
public class SwDialogLoading extends Dialog {

    public SwDialogLoading(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(new ProgressBar(activity));
        setCanceledOnTouchOutside(false);
    }
}
