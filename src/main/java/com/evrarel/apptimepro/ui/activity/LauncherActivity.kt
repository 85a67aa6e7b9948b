/*
 * Entry activity that opens SplashAppActivity and finishes itself at once, so it never stays on
 * the back stack.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Intent
import android.os.Bundle

/*

* Welcome Activity
* */

class LauncherActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SplashAppActivity::class.java))
        finish()
    }
}
