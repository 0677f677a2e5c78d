package com.selnozo.andarbahar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of every screen. An AppCompat activity, so AppCompat dialogs and themes work on all
 * of them.
 */
public class BaseAd extends AppCompatActivity {
}
