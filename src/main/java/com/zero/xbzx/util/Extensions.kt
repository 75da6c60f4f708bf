/*
 * Top-level helpers for null checks, Intent and Bundle extras, click listeners, dp-to-pixel
 * conversion, TextView colour, size and change callbacks, activity results and image loading. Many
 * helpers come in pairs: a Kotlin extension and a plain function with a @JvmName for Java callers,
 * both running the same code. putIntentParams is the core that bundleOf, finishWithResult and
 * Fragment.startActivity build on.
 */
package com.zero.xbzx.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.widget.CornerShape
import com.zero.xbzx.widget.RoundCornerTransform
import java.io.Serializable

fun Any?.isNotNull(): Boolean = this != null

val Any?.isNotNull: Boolean @JvmName("isNotNullProperty") get() = this != null

@JvmName("isNotNullOf")
fun isNotNull(value: Any?): Boolean = value != null

fun Any?.isNull(): Boolean = this == null

val Any?.isNull: Boolean @JvmName("isNullProperty") get() = this == null

@JvmName("isNullOf")
fun isNull(value: Any?): Boolean = value == null

/** Puts each pair into the intent's extras by the type of its value; returns the intent. */
fun Intent.putIntentParams(vararg params: Pair<String, Any?>): Intent {
    // The branch order matters. String is checked before Serializable, and Bundle before
    // Parcelable, so each value takes the more specific putExtra overload.
    for ((key, value) in params) {
        when (value) {
            // The cast picks the Serializable overload, so the key is stored with a null value
            // instead of the call being ambiguous.
            null -> putExtra(key, null as Serializable?)
            is String -> putExtra(key, value)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Bundle -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            is Array<*> -> putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key: ${value.javaClass} can't be put in an Intent")
        }
    }
    return this
}

@JvmName("putIntentParamsInfix")
infix fun Intent.putIntentParams(params: Array<out Pair<String, Any?>>): Intent = putIntentParams(*params)

@JvmName("putIntentParamsArray")
fun putIntentParams(intent: Intent, params: Array<out Pair<String, Any?>>): Intent = intent.putIntentParams(*params)

@JvmName("putIntentParamsTo")
fun putIntentParams(intent: Intent, vararg params: Pair<String, Any?>): Intent = intent.putIntentParams(*params)

fun setClickListeners(listener: View.OnClickListener, vararg views: View?) {
    for (view in views) {
        view?.setOnClickListener(listener)
    }
}

@JvmName("setClickListenersOf")
fun View.OnClickListener.setClickListeners(vararg views: View?) = setClickListeners(this, *views)

/**
 * The Intent's typed dispatch fills the Bundle, and its extras are then copied in. With no pairs,
 * extras is null and the returned Bundle is empty.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle = Bundle().also { Intent().putIntentParams(*params).extras?.let(it::putAll) }

/**
 * Scales by the screen density. For example, 16dp at density 2.0 gives 32f.
 */
fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

@JvmName("contextDpToPx")
fun Context.dpToPx(dp: Float): Float = dpToPx(this, dp)

fun TextView.setTextColorRes(@ColorRes id: Int) = setTextColor(ContextCompat.getColor(context, id))

@JvmName("setTextColorResOf")
fun setTextColorRes(view: TextView, @ColorRes id: Int) = view.setTextColorRes(id)

/**
 * getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled a
 * second time.
 */
fun TextView.setTextSizeRes(@DimenRes id: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(id))

/**
 * Only onTextChanged is forwarded; the before and after callbacks are empty.
 */
fun TextView.addTextWatcher(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                onTextChanged(s, start, before, count)

        override fun afterTextChanged(s: Editable?) {}
    })
}

/** Sets RESULT_OK with the pairs as extras and, unless told not to, finishes. */
fun Activity.finishWithResult(vararg params: Pair<String, Any?>, finish: Boolean = true) {
    setResult(Activity.RESULT_OK, Intent().putIntentParams(*params))
    // The result is set before finishing, so the caller receives it.
    if (finish) finish()
}

@JvmName("finishWithResultArray")
fun finishWithResult(activity: Activity, params: Array<Pair<String, Any?>>, finish: Boolean) =
        activity.finishWithResult(*params, finish = finish)

/**
 * requireContext() throws IllegalStateException if the fragment isn't attached.
 */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(Intent(requireContext(), T::class.java).putIntentParams(*params))

/** Loads the picture at the URL (Glide); an empty URL or a failure shows the placeholder. */
fun ImageView.loadImageFromUrl(url: String?, placeholderRes: Int) = ImageLoader.loadImage(url, this, placeholderRes)

@JvmName("loadImageFromUrlInto")
fun loadImageFromUrl(view: ImageView, url: String?, placeholderRes: Int) = view.loadImageFromUrl(url, placeholderRes)

/**
 * This is the same ImageLoader call as loadImageFromUrl, under another name.
 */
fun ImageView.loadImage(url: String?, placeholderRes: Int) = ImageLoader.loadImage(url, this, placeholderRes)

/** Loads the picture at the URL with no placeholder. */
fun loadImage(view: ImageView, url: String?) = ImageLoader.loadImage(url, view)

@JvmName("loadImageInto")
fun loadImage(view: ImageView, url: String?, placeholderRes: Int) = view.loadImage(url, placeholderRes)

/** Loads the picture with its corners rounded by radiusPx. */
fun ImageView.loadRoundedImage(url: String?, radiusPx: Float, shape: RoundCornerTransform.CornerShape) =
        ImageLoader.loadRoundedImage(url, this, radiusPx, CornerShape.Corners.ALL, 0)

/**
 * Here the caller chooses which corners are rounded; they are passed straight to ImageLoader.
 */
fun loadRoundedImage(view: ImageView, url: String?, radiusPx: Float, corners: CornerShape.Corners) =
        ImageLoader.loadRoundedImage(url, view, radiusPx, corners, 0)
