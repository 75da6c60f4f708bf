/*
 * Shows the teacher's tutoring subjects as cards. bind picks a background image by subject family
 * from GradeAndSubject, prints education-subject and styles a result badge from the subject's test
 * status. Clicking a card passes the TutorSubject and its adapter position to onItemClick.
 * getTestedSubjects walks the whole dataList and collects the value of each subject whose status
 * is anything other than 未测试.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.user.model.enums.GradeAndSubject
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.module.usercenter.model.TestResult
import com.zero.xbzx.module.usercenter.model.TutorSubject

class OnlineSubjectAdapter(context: Context) : BaseAdapter<TutorSubject, OnlineSubjectAdapter.ViewHolder>(context) {
    /**
     * Set by the owner to react to card taps; while it is null, taps are ignored.
     */
    var onItemClick: ((TutorSubject, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(layoutInflater.inflate(R.layout.item_online_subject, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val subjectText = itemView.findViewById<TextView>(R.id.subjectTv)
        private val resultText = itemView.findViewById<TextView>(R.id.resultTv)
        private val resultImage = itemView.findViewById<ImageView>(R.id.resultIv)

        private val resultLayout = itemView.findViewById<LinearLayout>(R.id.resultLayout)

        @SuppressLint("SetTextI18n")
        fun bind(subject: TutorSubject, position: Int) {
            // Grades of the same subject share one background; for example, 小学数学, 初中数学 and 高中数学
            // all use bg_mathematics. Any subject not listed falls to else and leaves the
            // background unchanged.
            when (GradeAndSubject.getSubject(subject.value)) {
                GradeAndSubject.小学语文, GradeAndSubject.初中语文, GradeAndSubject.高中语文 -> {
                    itemView.setBackgroundResource(R.mipmap.bg_chinese)
                }
                GradeAndSubject.初中化学, GradeAndSubject.高中化学 -> {
                    itemView.setBackgroundResource(R.mipmap.bg_chemistry)
                }
                GradeAndSubject.小学数学, GradeAndSubject.初中数学, GradeAndSubject.高中数学 -> {
                    itemView.setBackgroundResource(R.mipmap.bg_mathematics)
                }
                GradeAndSubject.小学英语, GradeAndSubject.初中英语, GradeAndSubject.高中英语 -> {
                    itemView.setBackgroundResource(R.mipmap.bg_english)
                }
                GradeAndSubject.小学奥数, GradeAndSubject.初中奥数, GradeAndSubject.高中奥数 -> {
                    itemView.setBackgroundResource(R.mipmap.bg_olympic)
                }
                GradeAndSubject.初中物理, GradeAndSubject.高中物理 -> {
                    itemView.setBackgroundResource(R.mipmap.bg_physics)
                }
                GradeAndSubject.小学生物, GradeAndSubject.初中生物, GradeAndSubject.高中生物 -> {
                    itemView.setBackgroundResource(R.mipmap.bg_biology)
                }
                else -> {
                }
            }
            // Joins education and subject with a hyphen; for example, education 初中 and subject 数学
            // give 初中-数学.
            subjectText.text = "${subject.education}-${subject.subject}"
            val status = subject.status
            // Status is compared against each TestResult value in turn. 未测试 hides the icon and
            // shows 开始测试, while every other matched status shows a circle icon. A status that
            // matches none leaves tint, icon and text as they were.
            if (status == TestResult.未测试.getResult()) {
                resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45A9FF"))
                resultImage.visibility = View.GONE
                resultText.text = "开始测试"
            } else if (status == TestResult.审核中.getResult()) {
                resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F36431"))
                resultImage.visibility = View.VISIBLE
                resultImage.setImageResource(R.mipmap.yellow_circle)
                resultText.text = "审核中"
            } else if (status == TestResult.测试中.getResult()) {
                resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45A9FF"))
                resultImage.visibility = View.VISIBLE
                resultImage.setImageResource(R.mipmap.yellow_circle)
                resultText.text = "测试中"
            } else if (status == TestResult.测试不通过.getResult()) {
                // This tint comes from a colour resource through the application context rather
                // than from a literal, as in the other branches.
                resultLayout.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(App.instance().getAppContext(), R.color.ff595959))
                resultImage.visibility = View.VISIBLE
                resultImage.setImageResource(R.mipmap.gray_circle)
                resultText.text = "未通过"
            } else if (status == TestResult.测试通过.getResult()) {
                resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#2BCD2F"))
                resultImage.visibility = View.VISIBLE
                resultImage.setImageResource(R.mipmap.green_circle)
                resultText.text = "已通过"
            }
        }


        init {
            // One listener is set per holder when it is created. adapterPosition is read at tap
            // time, so it follows the row's current position rather than the one at bind.
            itemView.setOnClickListener {
                onItemClick?.invoke(getData(adapterPosition), adapterPosition)
            }
        }
    }

    /**
     * Returns a new list, so callers may change it without touching the adapter; the order follows
     * dataList.
     */
    fun getTestedSubjects(): ArrayList<String> {
        val subjects = ArrayList<String>()
        dataList.forEach {
            // 审核中, 测试中, 测试不通过 and 测试通过 all count as tested here, and so does any unrecognised
            // status.
            if (it.status != TestResult.未测试.getResult()) {
                subjects.add(it.value)
            }
        }
        return subjects
    }
}
