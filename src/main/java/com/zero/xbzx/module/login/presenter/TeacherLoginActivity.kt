/*
 * Hosts the teacher login flow in one container. LoginFragment is the permanent base, and the
 * code-login, bind-phone and password-setup fragments are shown on top of it through showFragment.
 * fragmentStack tracks the shown fragments, and handleBack removes its last entry together with a
 * fragment manager pop. Each setup method also sets the title bar, whose left icon acts as back
 * and whose right title is a context action. onClick picks that action from the last fragment in
 * fragmentStack.
 */
package com.zero.xbzx.module.login.presenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zero.hyzx.teacher.R
import com.zero.xbzx.module.login.presenter.fragment.BindPhoneFragment
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.setClickListeners

class TeacherLoginActivity : LoginActivity(), View.OnClickListener {
    override fun handleBack() {
        // With only the base fragment left, back first switches password mode to code login and
        // restores the title bar. Only in code mode does it close the activity.
        if (fragmentStack.size == 1) {
            //第一个页面
            if (newLoginFragment.isPasswordMode) {
                newLoginFragment.switchToCodeLogin()
                val titleView = findViewById<TitleBarLayout>(R.id.titleView)
                titleView.getLeftIconView().visibility = View.GONE
                titleView.getRightTitleView().visibility = View.VISIBLE
            } else {
                finish()
            }
        } else if (fragmentStack.size > 0) {
            // Nulling the field of a removed fragment makes its setup method create a fresh
            // instance next time instead of reusing the old one.
            val last: Fragment = fragmentStack.removeAt(fragmentStack!!.size - 1)
            if (last === loginCodeFragment) {
                loginCodeFragment = null
                val titleView = findViewById<TitleBarLayout>(R.id.titleView)
                titleView.getLeftIconView().visibility =View.GONE
                titleView.getRightTitleView().visibility = View.VISIBLE
            } else if (last === bindPhoneFragment) {
                bindPhoneFragment = null
                val titleView = findViewById<TitleBarLayout>(R.id.titleView)
                titleView.getLeftIconView().visibility = View.GONE
                titleView.getRightTitleView().visibility = View.VISIBLE
            } else if (last === createPasswordFragment) {
                // Back handling is handed to the password fragment itself. Returning here skips
                // the fragment manager pop below.
                createPasswordFragment!!.handleBack()
                return
            }
            // Pops the fragment manager back stack in step with the entry just removed from
            // fragmentStack.
            supportFragmentManager.popBackStack()
        }
    }

    override fun onSetupData(extras: Bundle?) {
        // An existing BindPhoneFragment is reused with its first arguments. New extras apply only
        // when a fragment is created.
        if (bindPhoneFragment == null) {
            bindPhoneFragment = BindPhoneFragment()
            bindPhoneFragment!!.setArguments(extras)
        }
        showFragment(bindPhoneFragment!!)
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        titleView.getLeftIconView().visibility = View.GONE
        titleView.getRightTitleView().visibility = View.GONE
        // After these three lines the left icon is visible as back and the right title is hidden.
        titleView.getLeftIconView().visibility = View.VISIBLE
    }

    override fun onSetupListeners(extras: Bundle?) {
        if (createPasswordFragment == null) {
            createPasswordFragment = SettingPasswordFragment()
            createPasswordFragment!!.setArguments(extras)
        }
        showFragment(createPasswordFragment!!)
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        titleView.getLeftIconView().visibility = View.GONE
        val tipView = titleView.getRightTitleView()
        // When extras carry is_update_pwd set to true, the right title is hidden. Otherwise it
        // shows a label, and tapping it reaches onClick, which calls submit on the password
        // fragment.
        if (extras != null && extras.getBoolean("is_update_pwd", false)) {
            tipView.visibility = View.GONE
        } else {
            tipView.visibility = View.VISIBLE
            tipView.text = "稍后设置"
        }
    }

    override fun onSetupViews(extras: Bundle?) {
        //手机验证码登录
        if (loginCodeFragment == null) {
            // As in the other setup methods, an existing fragment is reused, so extras only take
            // effect on first creation.
            loginCodeFragment = TeacherLoginCodeFragment()
            loginCodeFragment!!.setArguments(extras)
        }
        showFragment(loginCodeFragment!!)
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        titleView.getLeftIconView().visibility = View.VISIBLE
        titleView.getRightTitleView().visibility = View.GONE
    }

    override fun onExtraSetup() {
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        titleView.getLeftIconView().visibility = View.VISIBLE
        titleView.getRightTitleView().visibility = View.GONE
    }

    override fun onClick(view: View?) {
        val i = view?.id
        // The left icon always means back. The right title's action depends on which fragment is
        // last in fragmentStack.
        if (i == R.id.custom_title_bar_left_icon) {
            handleBack()
        } else if (i == R.id.custom_title_bar_right_title) {
            // fragmentStack is never empty here. onCreate adds the base fragment, and handleBack
            // never removes the last remaining entry.
            val fragment = fragmentStack[fragmentStack!!.size - 1]
            if (fragment === newLoginFragment) {
                val titleView = findViewById<TitleBarLayout>(R.id.titleView)
                val tipView = titleView.getRightTitleView()
                // Toggles the base fragment between password and code login and sets the right
                // title text to match the new state.
                if (newLoginFragment.isPasswordLogin) {
                    newLoginFragment.switchToCodeLogin()
                    tipView.text = "手机验证码登录"
                } else {
                    newLoginFragment.switchToPasswordLogin()
                    tipView.text = "密码登录"
                }
            } else if (fragment === createPasswordFragment) {
                createPasswordFragment!!.submit()
            } else if (fragment === bindPhoneFragment) {
                handleBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_login)
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        titleView.getLeftIconView().visibility = View.GONE
        // The right title starts as the login-mode toggle for the base fragment.
        val tipView = titleView.getRightTitleView().also { it.text = "密码登录" }
        newLoginFragment = LoginFragment()
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, newLoginFragment).commit()
        // The base fragment is added without addToBackStack, making it the first fragmentStack
        // entry, which handleBack never pops.
        fragmentStack.add(newLoginFragment)
        // One listener serves the title bar views and the text view, and onClick dispatches by
        // view id.
        setClickListeners(
                this,
                titleView.getLeftIconView(),
                tipView,
                findViewById<View>(R.id.text) as TextView
        )
    }
}
