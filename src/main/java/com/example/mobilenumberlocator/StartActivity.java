/*
 * Declares an activity with no members of its own; the splash screen starts it next.
 */
package com.example.mobilenumberlocator;

import android.support.v7.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {
}
