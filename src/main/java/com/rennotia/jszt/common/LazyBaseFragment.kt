/*
 * Lets subclasses build their view by calling setContentView from the abstract
 * onCreateView(Bundle?) hook instead of returning a view. The Fragment onCreateView stores the
 * inflater and container, runs the hook, and returns whatever view the hook set. Those references
 * are cleared in onDestroyView, so setContentView(Int) works only between onCreateView and
 * onDestroyView. The keyboard helpers get InputMethodManager from the host activity.
 */
package com.rennotia.jszt.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment

abstract class LazyBaseFragment : Fragment() {
    /**
     * Set only through setContentView(View); null until the hook sets it and again after
     * onDestroyView.
     */
    var contentView: View? = null
        private set
    private var container: ViewGroup? = null
    protected var inflater: LayoutInflater? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored before the hook runs because setContentView(Int) inflates with this inflater and
        // container.
        inflater.also { this@LazyBaseFragment.inflater = it }
        container.also { this@LazyBaseFragment.container = it }
        onCreateView(savedInstanceState)
        // When the hook sets no view, Fragment's default result is returned instead.
        return contentView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    abstract fun onCreateView(savedInstanceState: Bundle?)

    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
        container = null
        inflater = null
    }


    fun getApplicationContext(): Context? {
        return context
    }

    open fun setContentView(layoutResID: Int) {
        // attachToRoot is false, so the container only supplies layout params; a layout whose root
        // is not a ViewGroup fails the cast, and a null inflater throws.
        inflater!!.inflate(layoutResID, container, false).also { setContentView(it as ViewGroup) }
    }

    open fun setContentView(view: View) {
        contentView = view
    }

    fun findViewById(id: Int): View? {
        return contentView?.findViewById(id)
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // Clears Fragment's own mChildFragmentManager field by reflection on every detach; if
            // the field is missing or not accessible, detach fails with a RuntimeException.
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun hideKeyboard() {
        val systemService = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
        if (systemService !is InputMethodManager) throw java.lang.NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
        // Hides only when the input method is active and the activity has a focused view, using
        // that view's window token; requireActivity throws if the fragment is not attached.
        if (systemService.isActive && requireActivity().currentFocus != null) {
            if (getActivity()?.currentFocus?.windowToken != null) {
                systemService.hideSoftInputFromWindow(
                    (if (getActivity() == null) null else getActivity()?.currentFocus)?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    //判断软键盘是否还在弹出着
    fun isSoftInputVisibility(activity: Activity, editText: EditText): Boolean {
        val systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
        if (systemService !is InputMethodManager) throw java.lang.NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
        // Returns whether editText was active before hiding; when true, focus moves to the
        // fragment's root view and the keyboard is hidden as a side effect.
        return systemService.isActive(editText).also {
            if (it) {
                if (view != null) {
                    this@LazyBaseFragment.view?.requestFocus()
                }
                val currentFocus = activity.currentFocus
                systemService.hideSoftInputFromWindow(currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
