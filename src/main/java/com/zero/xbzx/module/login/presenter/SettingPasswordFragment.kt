/*
 * Plugs SetPasswordHandler into the shared CreatePasswordFragment through createPresenter, so this
 * screen uses the teacher-side saving and navigation. onDestroyView only delegates.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.module.account.presenter.RetrievePasswordPresenter
import com.zero.xbzx.module.account.presenter.SetPasswordHandler
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment

class SettingPasswordFragment : CreatePasswordFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): RetrievePasswordPresenter {
        return SetPasswordHandler()
    }
}
