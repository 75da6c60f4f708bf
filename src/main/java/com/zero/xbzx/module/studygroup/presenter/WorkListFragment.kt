/*
 * Shows a paged list of work items for one task and picks which presenter request to make from the
 * work type in the fragment arguments. The view gets three callbacks from bindViews: one for
 * refresh, one for load-more, and one for item clicks, which opens
 * TeacherWorkCorrectionDetailActivity for a result. When that activity returns with an intent, the
 * group id inside it is removed from the list. doRequest reads taskId, which is only assigned when
 * arguments are present, so the fragment needs arguments before any list request runs.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.studygroup.presenter2.WorkListPresenter
import com.zero.xbzx.module.studygroup.view.WorkListPage
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putIntentParams

class WorkListFragment : AppBaseFragment<WorkListPage, WorkListPresenter>() {

	private var workType = 0
	private lateinit var taskId: String

	override fun getViewClass(): Class<WorkListPage> {
		return WorkListPage::class.java
	}

	override fun createPresenter(): WorkListPresenter {
		return WorkListPresenter()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		// Any result with this request code that carries an intent removes the group, whatever
		// resultCode is.
		if (requestCode == REQUEST_CODE && intent.isNotNull()) {
			val groupId = intent!!.getStringExtra("groupId")
			mvpView.removeGroup(groupId)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		context?.let {
			mvpView.bindViews(
					it,
					{
						// Refresh restarts paging at page 1; load-more below raises the page
						// before requesting, so page 1 becomes 2.
						mvpView.page = 1
						doRequest()
					},
					{
						mvpView.page += 1
						doRequest()
					},
					{ model: RemarksGroup, _: Int ->
						activity?.let {
							it.startActivityForResult(
									Intent(
											it.applicationContext,
											TeacherWorkCorrectionDetailActivity::class.java
									).putIntentParams(
											"groupId" to model.id,
											Constants.WORK_USER_NAME_RESULT to true
									),
									requestCode()
							)
						}
					}
			)
		}
		arguments?.let {
			// A missing key gives an empty taskId, while null arguments leave taskId unassigned.
			taskId = it.getString(Constants.TASK_ID, "")
			workType = it.getInt("work_type")
		}
		refreshList()
	}

	// Loads the current page of the list that matches the work type
	private fun doRequest() {
		// Work types other than 1, 2 and 3, including the default 0, make no request.
		when (workType) {
			1 -> presenter.requestToRemarks(mvpView.page, taskId)
			2 -> presenter.loadHaveRemarks(mvpView.page, taskId)
			3 -> presenter.requestRefundRemarks(mvpView.page, taskId)
		}
	}

	fun refreshList() {
		mvpView.finishRefresh()
	}

	override fun onDestroyView() {
		super.onDestroyView()

	}

	companion object {
		private const val REQUEST_CODE = 1
		/**
		 * The launch in the click handler and the check in onActivityResult both resolve to
		 * REQUEST_CODE, so results are matched.
		 */
		fun requestCode() = REQUEST_CODE
	}
}
