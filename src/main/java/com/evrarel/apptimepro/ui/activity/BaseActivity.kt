/*
 * Base activity for the app's screens, built on RxAppCompatActivity so subclasses can tie Rx
 * streams to their lifecycle. It offers a helper that lets content draw under a transparent status
 * bar, choosing window and system UI flags by API level. It also makes the toolbar's home button
 * act as back. The lifecycle overrides only call through to super.
 */
package com.evrarel.apptimepro.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

@SuppressLint("Registered")
open class BaseActivity : RxAppCompatActivity() {

    /**
     * Sets or clears the given bits in the window's layout flags, then assigns the attributes back
     * to the window so it applies the change.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        window.let { window_ ->
            window_.attributes.let {
                if (on) {
                    it.flags = it.flags or bits
                } else {
                    it.flags = it.flags and bits.inv()
                }

                window_.attributes = it
            }
        }
    }

    protected fun setStatusBarTransparent() {
        window.let { win ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This assignment replaces any earlier system UI flags with the light-status-bar
                // flag, so status icons draw dark; the later KitKat step ORs onto this value.
                win.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            if (Build.VERSION.SDK_INT in 19..20) {
                // 透明状态栏
                setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The layout flags let the content extend beneath the status bar while keeping
                // insets stable; the light status bar flag set above stays.
                win.decorView.systemUiVisibility = win.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }

            // From API 21 the translucent flag is cleared again and the bar colour set to
            // transparent, so content shows through without the translucent tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow behaves like back and consumes the event; every other item, or a
        // null item, falls through to the default handling.
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRestart() {
        super.onRestart()
    }
}
