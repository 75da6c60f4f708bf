/*
 * Hosts the login pages in fl_container and offers open hooks that subclasses fill in to open
 * them. The fragments reach these hooks by casting their activity to LoginActivity. showFragment
 * both pushes a back-stack transaction and appends to fragmentStack, so code that pops pages has
 * to keep the two in step. Back presses go through handleBack, which here just finishes the
 * activity.
 */
package com.zero.xbzx.module.login.presenter

import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zero.hyzx.teacher.R
import com.zero.xbzx.module.login.presenter.fragment.BindPhoneFragment
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment

/**
 * The login screen: a stack of pages in fl_container. The first page (phone, or phone and
 * password) stays at the bottom; the code page, the bind-phone page and the set-password page go
 * over it through the setup hooks, each with the extras it needs, and back takes the top one off.
 */
abstract class LoginActivity : AppCompatActivity() {
    /** The pages shown, bottom first; the fragment manager's back stack holds all but the bottom. */
    val fragmentStack = ArrayList<Fragment>()
    /**
     * lateinit: set by the subclass, and reading it before then throws.
     */
    lateinit var newLoginFragment: NewLoginFragment
    /**
     * Nullable page references; CreatePasswordFragment sets createPasswordFragment back to null
     * when it pops itself.
     */
    var loginCodeFragment: LoginCodeFragment? = null
    var bindPhoneFragment: BindPhoneFragment? = null
    var createPasswordFragment: CreatePasswordFragment? = null

    /** Puts the page over the current one. */
    fun showFragment(fragment: Fragment) {
        // replace removes the current page's view, but addToBackStack lets popBackStack bring that
        // page back.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit()
        // commit is asynchronous, so the page is in the list before the transaction has actually
        // attached it.
        fragmentStack.add(fragment)
    }

    /** Opens the SMS-code page for the phone in the extras ("is_update_pwd": to reset the password). */
    open fun onSetupViews(extras: Bundle?) {
    }

    /** Opens the bind-phone page after a WeChat/QQ login. */
    open fun onSetupData(extras: Bundle?) {
    }

    /** Opens the set-password page for a verified phone. */
    open fun onSetupListeners(extras: Bundle?) {
    }

    /** The first page went to password login. */
    open fun onExtraSetup() {
    }

    open fun handleBack() {
        finish()
    }

    override fun onBackPressed() {
        handleBack()
    }
}
