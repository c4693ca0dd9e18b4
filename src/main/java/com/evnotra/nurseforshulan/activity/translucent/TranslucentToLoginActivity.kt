/*
 * Shows a message screen the user can leave only through its confirm button, which closes it and
 * opens the password login screen.
 */
package com.evnotra.nurseforshulan.activity.translucent

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evnotra.nurseforshulan.R
import com.evnotra.nurseforshulan.activity.BaseActivity
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity
import com.evnotra.nurseforshulan.utils.TransitionUtil

// kotlin文件 - 半透明activity
class TranslucentToLoginActivity : BaseActivity(), View.OnClickListener  {

    private lateinit var rootView: View


    override fun setUpUI(savedInstanceState: Bundle?) {
        rootView = layoutInflater.inflate(R.layout.activity_translucent_to_login, null)
        setContentView(rootView)

        setTitleVisibility(View.GONE)

        // Falls back to the built-in default text when the launch bundle has no "msg" key.
        findViewById<TextView>(R.id.tv_msg).text = bundle.getString("msg", "请重新登录")

        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    // 屏蔽返回键
    override fun onBackPressed() {
    }


    override fun onClick(v: View) {

        when (v.id) {

            R.id.tv_sure -> {
                // Finishing first keeps this screen off the back stack behind the login screen.
                finish()
                TransitionUtil.startActivity(this, LoginPasswordActivity().javaClass)

            }
        }

    }
}
