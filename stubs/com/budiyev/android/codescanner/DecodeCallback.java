/*
 * Stand-in for com.budiyev.android.codescanner, a library that no package registry serves: told of
 * each code that the scanner reads.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
