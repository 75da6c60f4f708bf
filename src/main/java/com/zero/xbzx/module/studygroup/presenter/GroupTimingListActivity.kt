/*
 * Shows a paged list of timing rooms for the study id passed in the intent, loading each page
 * through the presenter and letting the user open a new timed study for that id. Pull-to-refresh
 * sets the page back to 1 and load-more raises it before asking the presenter again. While the
 * activity lives, its bus listener adds or removes single rooms in the list as status messages
 * arrive.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.studygroup.presenter2.TimingPresenter
import com.zero.xbzx.module.studygroup.view.TimingListView
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners

class GroupTimingListActivity:AppBaseActivity<TimingListView,TimingPresenter>(), View.OnClickListener {

    private lateinit var studyId:String
    lateinit var members:List<TimingRoom>
    override fun getDataBinder(): TimingPresenter = TimingPresenter()

    override fun getViewDelegateClass(): Class<TimingListView> = TimingListView::class.java


    override fun onClick(view: View?) {
        when(view?.id){
            R.id.custom_title_bar_left_icon-> finish()

            R.id.studyTv->{
                val intent = Intent(applicationContext, NewTimeStudyActivity::class.java)
                // The new screen receives the same study id under the same "id" key this screen
                // was started with.
                intent.putIntentParams("id" to studyId)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so studyId is always set before any click or
        // load reads it.
        studyId = intent.getStringExtra("id")?:""
        members = intent.getParcelableArrayListExtra("timing_member")?: arrayListOf()
        // Both lambdas share mViewDelegate.page: after a refresh it is 1, so the next load-more
        // requests page 2.
        mViewDelegate.setupList({
            mViewDelegate.page = 1
            mBinder.loadRoomInfos(studyId,mViewDelegate.page)
        },{
            mViewDelegate.page++
            mBinder.loadRoomInfos(studyId,mViewDelegate.page)
        })

        setClickListeners(this,
                findViewById(R.id.studyTv),
                findViewById<TitleBarLayout>(R.id.titleView).leftIconView

                )
        // The first load uses whatever page the view delegate starts on.
        mBinder.loadRoomInfos(studyId,mViewDelegate.page)

        // Registered only after the list is set up; the unregister in onDestroy stops callbacks
        // once the activity ends.
        EventBus.getInstance().register(resultListener)
    }

    override fun onDestroy() {
        EventBus.getInstance().unregister(resultListener)
        super.onDestroy()
    }

    private val resultListener = object : EventListener {
        override fun onEvent(event: Event?) {
            if (isNotNull(event)) {
                var roomInfo:TimingRoom? = null
                // Only a Message in the first argument whose obj is a TimingRoom goes on; any
                // other event is ignored.
                if (!event!!.args.isNullOrEmpty() && event.args[0] is Message) {
                    val msg = event.args[0] as Message
                    if (msg.obj is TimingRoom)
                        roomInfo = msg.obj as TimingRoom
                    if (roomInfo == null)
                        return
                    // A what of 1 adds the room, while 2 or 3 remove it; any other code leaves the
                    // list unchanged.
                    when(msg.what){
                        1->{
                            if (isNotNull(roomInfo)){
                                mViewDelegate.addRoom(roomInfo)
                            }
                        }
                        2,3->{
                            if (isNotNull(roomInfo)){
                                mViewDelegate.removeRoom(roomInfo)
                            }

                        }
                    }
                }
            }
        }

        override fun eventName(): String? {
            return "timing_result_status_event"
        }
    }

}
