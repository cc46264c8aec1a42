// Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit), a spinner view that no
// registry here serves: Android's ProgressBar shows the indeterminate spinner.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
