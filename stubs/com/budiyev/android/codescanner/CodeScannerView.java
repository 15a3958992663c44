/*
 * Stand-in for com.budiyev.android.codescanner, a library that no package registry serves: the
 * scanner's place in a layout. It draws no camera picture; CodeScanner reads the frames.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
