/*
 * Wraps a RecyclerView and an overlay panel inside one inflated layout, and shows the panel when
 * the list is empty in one of three forms: no data, network error or server error. The constructor
 * inflates the layout, reads the styled attributes into fields and fills in default icons and
 * texts. Assigning `adapter` registers an empty-check callback on the inner EmptyRecyclerView.
 * That callback reads the adapter's item count, resizes the wrapper and calls setemptyViewShow,
 * which picks the form from stateCodeValue. Callers set the state code through setStateCode before
 * or alongside loading data, and it stays in effect until it is replaced or reset.
 */
package com.zero.xbzx.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setTextColorRes

/**
 * 封装RecyclerView增加了无数据和空布局功能
 *
 */
class IEmptyRecyclerView : RelativeLayout {

    /**
     * 空Icon
     */
    var emptyIcon: ImageView? = null
        /**
         * Assigned once in the constructor from R.id.emptyIcon, so callers can restyle this view
         * but cannot replace it.
         */
        private set

    /**
     * 空文字内容
     */
    var emptyText: TextView? = null
        private set


    /**
     * Root of empty_recycler_layout and the only child of this RelativeLayout; it holds both the
     * RecyclerView and the empty panel, its height is changed by the empty check, and its
     * background is swapped between haveDataBg and noDataBg.
     */
    private var emptyView: View

    /**
     * Panel holding the icon, texts and retry button; setemptyViewShow switches it between VISIBLE
     * and GONE, and bindEmptyListener passes the same panel to setEmptyView.
     */
    private lateinit var emptyLayout: View

    /**
     * Icon for the no-data form, taken from the empty_icon attribute or setEmptyIcon, otherwise
     * from the bundled icon_no_have_data set at the end of the constructor.
     */
    private var defaultEmptyIcon: Drawable? = null


    /**
     * 空状态文字
     */
    private var emptyTextContent: String? = null

    /**
     * 服务器错误文字
     */
    private var serverErrorText: String? = null

    /**
     * 服务器错误Icon
     */
    private var serverErrorIcon: Drawable? = null


    /**
     * Compared against ResultCode codes in setemptyViewShow to choose the form; it keeps its value
     * across later empty checks until setStateCode or resetStateCode changes it.
     */
    private var stateCodeValue: Int = 0

    /**
     * Applied to emptyView only while items exist; when unset the background is left as it was,
     * and it starts out transparent.
     */
    private var haveDataBg: Drawable? = null

    private var noDataBg: Drawable? = null

    private var notNetworkIcon: Drawable? = null
    private var notNetworkText: String? = null

    /**
     * Falls back to color_88 in showNetworkErrorState when no attribute supplied it.
     */
    @ColorInt
    private var notNetworkTextColor: Int? = null
    /**
     * Pixel size, applied with COMPLEX_UNIT_PX in showNetworkErrorState.
     */
    private var notNetworkTextSize: Int? = null

    @ColorInt
    private var emptyTextColor: Int? = null
    /**
     * Pixel size, reapplied each time the no-data form is drawn.
     */
    private var emptyTextSize: Float? = null

    private lateinit var recyclerView: EmptyRecyclerView

    val recycler: RecyclerView
        get() = recyclerView


    /**
     * With the default of -1 the check `height <= minHeight` never passes, because a view height
     * is never negative, so the wrapper is only resized when empty_minHeight is set.
     */
    private var minHeight: Int = -1

    var onBtnClick: (() -> Unit)? = null

    /**
     * Called only from a tap on retryTv, which is made visible only in the network-error form.
     */
    var reloadClickListener: (() -> Unit)? = null

    /**
     * Runs after every empty check that finds a non-null adapter, once visibility and height have
     * been applied.
     */
    var checkIfEmtyListener: (() -> Unit)? = null

    private lateinit var retryTv: TextView
    private lateinit var smallHintTv: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflated without a parent, so layoutParams may be missing; the next steps create or
        // widen them to match_parent (-1) on both axes.
        emptyView = inflate(context, R.layout.empty_recycler_layout, null)
        // Clears existing children so that emptyView is the only child.
        removeAllViews()
        var lp = emptyView.layoutParams

        if (isNull(lp)) {
            lp = LayoutParams(-1, -1)
        } else {
            lp.width = -1
            lp.height = -1
        }
        emptyView.layoutParams = lp
        //添加布局
        addView(emptyView)

        emptyLayout = emptyView.findViewById(R.id.empty_layout)

        // Starts transparent until noDataBg or haveDataBg is applied.
        emptyView.setBackgroundColor(0)
        emptyIcon = emptyView.findViewById<ImageView>(R.id.emptyIcon)
        emptyText = emptyView.findViewById<TextView>(R.id.emptyTv)
        retryTv = emptyView.findViewById(R.id.retryTv)
        smallHintTv = emptyView.findViewById(R.id.smallHintTv)

        retryTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                reloadClickListener?.invoke()
            }
        })

        recyclerView = emptyView.findViewById(R.id.recyclerViewCommon)
        // If the theme is null, typedArray is null, and both the attribute loop and the padding
        // call are skipped.
        val typedArray = context.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.IEmptyRecyclerView, defStyleAttr, 0
        )

        // The sides are collected during the loop and applied in one setPadding call, so any side
        // without an attribute ends up as 0.
        var padding_left = 0
        var padding_top = 0
        var padding_right = 0
        var padding_bottom = 0

        if (typedArray != null) {
            val typeArrayCount = typedArray.indexCount
            //循环获取
            for (i in 0 until typeArrayCount) {
                val attr = typedArray.getIndex(i)
                when (attr) {
                    R.styleable.IEmptyRecyclerView_empty_icon -> {
                        defaultEmptyIcon = typedArray.getDrawable(attr)
                        emptyIcon?.setImageDrawable(defaultEmptyIcon)

                    }

                    R.styleable.IEmptyRecyclerView_empty_text -> {
                        emptyTextContent = typedArray.getString(attr)
                        emptyText?.text = emptyTextContent
                    }

                    R.styleable.IEmptyRecyclerView_empty_server_error_text -> {
                        serverErrorText = typedArray.getString(attr)
                    }

                    R.styleable.IEmptyRecyclerView_empty_server_error_icon -> {
                        serverErrorIcon = typedArray.getDrawable(attr)
                    }

                    // Clones the panel's constraints, moves guideLine1 to the given fraction (0.7
                    // if none can be read) and writes the constraints back; empty_guide_percent
                    // also moves guideLine1, so whichever attribute comes later in the loop wins.
                    R.styleable.IEmptyRecyclerView_empty_content_layout_width -> {
                        ConstraintSet().apply {
                            this.clone(emptyView.findViewById<ConstraintLayout>(R.id.empty_layout))
                        }.also { cs ->
                            cs.setGuidelinePercent(
                                R.id.guideLine1,
                                typedArray.getFloat(attr, 0.7f)
                            )
                            cs.applyTo(emptyView.findViewById<ConstraintLayout>(R.id.empty_layout))
                        }
                    }
                    R.styleable.IEmptyRecyclerView_empty_text_color -> {
                        val color = typedArray.getColor(
                            attr,
                            ContextCompat.getColor(context, R.color.color_33)
                        )
                        emptyTextColor = color
                        emptyText?.setTextColor(color)
                    }

                    R.styleable.IEmptyRecyclerView_empty_have_data_bg -> {
                        haveDataBg = typedArray.getDrawable(attr)
                    }

                    R.styleable.IEmptyRecyclerView_empty_no_data_bg -> {
                        noDataBg = typedArray.getDrawable(attr)
                    }

                    R.styleable.IEmptyRecyclerView_empty_reload_text -> {
                        retryTv.text = typedArray.getString(attr)
                    }

                    R.styleable.IEmptyRecyclerView_empty_not_network_icon -> {
                        notNetworkIcon = typedArray.getDrawable(attr)
                    }

                    R.styleable.IEmptyRecyclerView_empty_not_network_text -> {
                        notNetworkText = typedArray.getString(attr)
                    }

                    R.styleable.IEmptyRecyclerView_empty_small_hint_text -> {
                        smallHintTv.text = typedArray.getString(attr)
                    }

                    R.styleable.IEmptyRecyclerView_empty_not_network_text_color -> {
                        notNetworkTextColor = typedArray.getColor(
                            attr,
                            ContextCompat.getColor(context, R.color.color_88)
                        )
                    }

                    R.styleable.IEmptyRecyclerView_empty_not_network_text_size -> {
                        notNetworkTextSize = typedArray.getDimensionPixelSize(
                            attr,
                            DensityUtils.dp2px(15f)
                        )
                    }

                    R.styleable.IEmptyRecyclerView_empty_text_color -> {
                        emptyTextColor = typedArray.getColor(
                            attr,
                            ContextCompat.getColor(context, R.color.color_88)
                        )
                        emptyText?.setTextColor(emptyTextColor!!)
                    }

                    R.styleable.IEmptyRecyclerView_empty_text_size -> {
                        // Read in pixels, with 15dp converted to pixels as the fallback, and
                        // applied as COMPLEX_UNIT_PX so the value is not scaled again.
                        emptyTextSize = typedArray.getDimension(attr, DensityUtils.dp2px(15f).toFloat())
                        emptyText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTextSize!!)
                    }
                    R.styleable.IEmptyRecyclerView_empty_minHeight -> {
                        minHeight = typedArray.getDimensionPixelSize(attr, 0)
                    }

                    R.styleable.IEmptyRecyclerView_empty_guide_percent -> {
                        val guildLine =
                            emptyView.findViewById<Guideline>(R.id.guideLine1)

                        guildLine.setGuidelinePercent(
                            typedArray.getFloat(
                                attr,
                                0.7f
                            )
                        )
                    }
                    // A value of true leaves the icon's visibility unchanged; only false hides it.
                    R.styleable.IEmptyRecyclerView_empty_icon_show -> {
                        val emptyIconShow = typedArray.getBoolean(attr, true)
                        if (!emptyIconShow) emptyIcon?.visibility = View.GONE
                    }
                    R.styleable.IEmptyRecyclerView_recycler_padding_left -> {
                        padding_left = typedArray.getDimensionPixelSize(
                            attr,
                            0
                        )
                    }
                    R.styleable.IEmptyRecyclerView_recycler_padding_top -> {
                        padding_top = typedArray.getDimensionPixelSize(
                            attr,
                            0
                        )
                    }
                    R.styleable.IEmptyRecyclerView_recycler_padding_right -> {
                        padding_right = typedArray.getDimensionPixelSize(
                            attr,
                            0
                        )
                    }
                    R.styleable.IEmptyRecyclerView_recycler_padding_bottom -> {
                        padding_bottom = typedArray.getDimensionPixelSize(
                            attr,
                            0
                        )
                    }
                    R.styleable.IEmptyRecyclerView_recycler_clipToPadding -> {
                        recyclerView.setClipToPadding(typedArray.getBoolean(attr, true))
                    }
                }
            }
            recyclerView.setPadding(padding_left, padding_top, padding_right, padding_bottom)
        }


        // Every value has already been copied into fields or views, so the array can be recycled
        // here.
        typedArray?.recycle()
        // Defaults are filled after the attributes so XML values take priority; they only reach
        // the views when a state method draws them.
        if (isNull(defaultEmptyIcon))
            defaultEmptyIcon = context.getDrawable(R.mipmap.icon_no_have_data)

        if (isNull(notNetworkIcon))
            notNetworkIcon = context?.getDrawable(R.mipmap.icon_not_network)

        if (isNull(emptyTextContent))
            emptyTextContent = "诶呦，空空如也~"

        if (isNull(notNetworkText))
            notNetworkText = "糟糕，没有网络了"
    }


    /**
     * 设置Adapter
     */
    var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null
        set(value) {
            // Each assignment, including null, registers the empty-check callback again; with a
            // null adapter the callback shows the empty panel.
            field = value
            recyclerView.adapter = value
            bindEmptyListener()
        }


    /**
     * 设置layoutManager
     */
    var layoutManager: RecyclerView.LayoutManager? = null
        set(value) {
            // Unlike `adapter`, setting this does not trigger or register an empty check.
            field = value
            recyclerView.layoutManager = value
        }


    /**
     * The callback only decides visibility and height; which form appears depends on
     * stateCodeValue at the moment it runs.
     */
    private fun bindEmptyListener() {
        recyclerView.setEmptyView(emptyView.findViewById<ConstraintLayout>(R.id.empty_layout))
        recyclerView.setCheckIfEmtyListener(object : EmptyRecyclerView.CheckIfEmptyListener {
            override fun onCheckEmpty() {
                adapter?.let {
                    val lp = emptyView.layoutParams
                    val itemCount = it.itemCount
                    // With items, the panel is hidden and the wrapper goes back to match_parent.
                    // When empty and the current height is at or below minHeight, the wrapper is
                    // set to minHeight. Example: minHeight 300px and height 200px gives 300px; a
                    // height of 500px is left as is.
                    if (itemCount > 0) {
                        setemptyViewShow(false)
                        lp.height = -1
                        emptyView.layoutParams = lp
                    } else {
                        if (this@IEmptyRecyclerView.height <= minHeight) {
                            lp.height = minHeight
                            emptyView.layoutParams = lp
                        }
                        setemptyViewShow(true)
                    }
                    checkIfEmtyListener?.invoke()
                }
                // With no adapter there is no count to check, so the panel is always shown, in the
                // form that matches the current state code.
                if (adapter == null) {
                    setemptyViewShow(true)
                }
            }
        })

    }


    /**
     * 状态
     */
    fun setStateCode(code: Int) {
        // Stores the code and redraws at once using the current item count. Example: a
        // ConnectError code with 0 items shows the network-error form, while with items the panel
        // stays hidden but the code is kept for later checks. Without an adapter the code is only
        // stored.
        stateCodeValue = code
        adapter?.let {
            setemptyViewShow(it.itemCount == 0)
        }
    }


    /**
     * The error forms overwrite the same icon and text views, so this method restores the no-data
     * text, icon, size and colour each time it runs.
     */
    private fun showNoDataState() {
        retryTv.visibility = View.GONE

        emptyTextContent?.let {
            emptyText?.text = it
        }

        // Without a defaultEmptyIcon this falls back to the bundled no-data image.
        if (isNull(defaultEmptyIcon)) {
            emptyIcon?.setImageResource(R.mipmap.icon_no_have_data)
        } else {
            emptyIcon?.setImageDrawable(defaultEmptyIcon)
        }
        emptyTextSize?.let {
            emptyText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
        }

        emptyTextColor?.let {
            emptyText?.setTextColor(it)
        }

        // The hint is shown only when its text is not blank.
        updateSmallHintVisibility()
    }

    private fun showNetworkErrorState() {
        // A timeout uses a fixed message; any other code routed here uses notNetworkText.
        if (stateCodeValue == ResultCode.ConnectTimeOut.code()) {
            emptyText?.text = "糟糕，访问网络超时"
        } else {
            emptyText?.text = notNetworkText
        }
        retryTv.visibility = View.VISIBLE
        smallHintTv.visibility = View.GONE
        notNetworkTextSize?.let {
            emptyText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }

        if (isNull(notNetworkTextColor)) {
            emptyText?.setTextColorRes(R.color.color_88)
        } else {
            emptyText?.setTextColor(notNetworkTextColor!!)
        }

        // Loaded again when missing and kept in the field for later calls.
        if (isNull(notNetworkIcon)) {
            val drawable = context?.resources?.getDrawable(R.mipmap.icon_not_network, null)
            notNetworkIcon = drawable
        }
        emptyIcon?.setImageDrawable(notNetworkIcon)
    }

    /**
     * A null or blank serverErrorText falls back to the fixed message, and the icon is loaded once
     * and cached in serverErrorIcon.
     */
    private fun showServerErrorState() {
        emptyText?.setTextColorRes(R.color.color_88)
        emptyText?.text =
            serverErrorText?.takeIf { it.isNotBlank() } ?: "加载失败，请稍后重试"

        if (isNull(serverErrorIcon)) {
            serverErrorIcon = context?.resources?.getDrawable(R.mipmap.icon_service_error, null)
        }
        emptyIcon?.setImageDrawable(serverErrorIcon)

        smallHintTv.visibility = View.VISIBLE
        smallHintTv.text = "技术人员在努力的修复中~"
    }

    fun addOnScrollListener(onScrollListener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener)
    }


    fun addItemDecoration(decor: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decor)
    }

    /**
     * Only clears the field; the panel is not redrawn until the next empty check or setStateCode.
     */
    fun resetStateCode() {
        stateCodeValue = 0
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    /**
     * Cached icons are kept across detach so they show again after reattach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setOnItemTouchListener(onItemTouchListener: RecyclerView.OnItemTouchListener) {
        recyclerView.addOnItemTouchListener(onItemTouchListener)
    }

    /**
     * 设置空状态Icon
     *
     * @param id
     */
    fun setEmptyIcon(@DrawableRes id: Int) {
        // The resulting drawable is cached so that showNoDataState can restore it after an error
        // form has replaced the icon.
        emptyIcon?.setImageResource(id)
        defaultEmptyIcon = emptyIcon?.drawable
    }

    /**
     * 设置空状态Text
     *
     * @param id
     */
    fun setEmptyText(@StringRes id: Int) {
        emptyText?.setText(id)
        // Keeps the resolved string so the no-data form can restore it later.
        emptyTextContent = emptyText?.text.toString()
    }

    /**
     * 设置空状态Text
     *
     * @param text
     */
    fun setEmptyText(text: String) {
        emptyText?.text = text
        emptyTextContent = text
    }

    /**
     * 设置空状态页的小字提示文字。
     *
     * @param text
     */
    fun setSmallHintText(text: String) {
        // Visibility is decided later: the no-data form shows the hint when its text is not blank,
        // and the network-error form hides it.
        smallHintTv.text = text
    }

    /**
     * 根据状态码显示或隐藏空布局
     *
     * @param show
     */
    private fun setemptyViewShow(show: Boolean) {
        // The panel becomes visible first, then ConnectError and ConnectTimeOut share the network
        // form, ServiceError gets the server form, and every other code, including 0 after
        // resetStateCode, gets the no-data form.
        if (show) {
            emptyLayout.visibility = View.VISIBLE

            when (stateCodeValue) {
                ResultCode.ConnectError.code(),
                ResultCode.ConnectTimeOut.code() -> {
                    showNetworkErrorState()
                }

                ResultCode.ServiceError.code() -> {
                    showServerErrorState()
                }

                else -> {
                    showNoDataState()
                }
            }

            if (isNotNull(noDataBg)) {
                emptyView.setBackground(noDataBg)
            }
        } else {
            emptyLayout.visibility = View.GONE
            if (isNotNull(haveDataBg)) {
                emptyView.setBackground(haveDataBg)
            }
        }
    }

    private fun updateSmallHintVisibility() {
        val hintText = smallHintTv.text
        if (hintText.isNullOrBlank()) {
            smallHintTv.visibility = View.GONE
        } else {
            smallHintTv.visibility = View.VISIBLE
        }
    }


}
