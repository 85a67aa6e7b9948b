// Stand-in for rxlifecycle-components' RxAppCompatActivity (served only on the pre-AndroidX support library): a plain base class.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds nothing to AppCompatActivity; the real class also gives lifecycle(), bindToLifecycle() and
 * bindUntilEvent().
 */
public class RxAppCompatActivity extends AppCompatActivity {
}
