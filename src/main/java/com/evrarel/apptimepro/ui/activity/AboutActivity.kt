/*
 * Shows the about screen with a toolbar, a fixed version text and clickable rows. The privacy and
 * developer-site rows open WebComActivity with a string-resource title and a fixed web address.
 */
package com.evrarel.apptimepro.ui.activity

import android.os.Bundle
import android.view.View
import com.evrarel.apptimepro.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity(), View.OnClickListener {

    private fun setupViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The action bar title is blanked so that only tv_title shows the screen name.
        supportActionBar?.setTitle("")
        tv_title.text = getString(R.string.about)
        // The version shown is a fixed literal, not read from the package.
        tv_version.text = "1.0.9"
        ll_user_agree.setOnClickListener(this)
        ll_privacy.setOnClickListener(this)
        ll_evrarel_web_site.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupViews()
    }

    // v is nullable, so a null view matches no branch and does nothing.
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ll_privacy -> {
                val title = getString(R.string.privacy_policy)
                WebComActivity.start(this, title, "https://sites.google.com/view/example-privacy")
            }
            R.id.ll_evrarel_web_site -> {
                val title = getString(R.string.xdream_studio)
                WebComActivity.start(this, title, "https://play.google.com/store/apps/developer?id=ExampleDeveloper")
            }

        }
    }
}
