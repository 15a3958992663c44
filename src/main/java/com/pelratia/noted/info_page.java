/*
 * Shows the info screen by inflating activity_info_page; it has no behavior beyond that layout.
 */
package com.pelratia.noted;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class info_page extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);
    }
}
