/*
 * A Fragment base class that builds its view through a hook. The framework's onCreateView stores
 * the inflater and container, runs the one-argument onCreateView hook that subclasses override to
 * call setContentView, applies a full-screen white status bar to the host activity, and returns
 * the stored view. onDestroyView clears the view, inflater and container and dismisses any tracked
 * dialog, so nothing outlives the view. The helpers on top hide the keyboard, launch activities
 * behind a module permission check and show confirmation dialogs, with one dialog tracked at a
 * time.
 */
package com.rennotia.jszt.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.githang.statusbar.StatusBarCompat
import com.luck.picture.lib.immersive.LightStatusBarUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.util.DialogUtil

/**
 * Fragment的基类
 */

open class BaseFragment : Fragment() {
    /**
     * Set only through setContentView; it is null before the hook sets it and null again after
     * onDestroyView.
     */
    var contentView: View? = null
        private set

    /**
     * Valid only between onCreateView and onDestroyView; setContentView(Int) dereferences it with
     * !!, so calling that outside this window throws.
     */
    protected var inflater: LayoutInflater? = null

    private var container: ViewGroup? = null

    /**
     * The dialog from showConfirmDialog; each call replaces it and onDestroyView dismisses it.
     */
    private var dialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        this.container = container
        // If the hook never calls setContentView, the return below falls back to the Fragment
        // default.
        onCreateView(savedInstanceState)
        setFullScreen()
        return contentView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Override this and call setContentView; the bundle is passed on from the framework call.
     */
    open fun onCreateView(savedInstanceState: Bundle?) {}

    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
        container = null
        inflater = null
        dialog?.dismiss()
        dialog = null
    }

    val applicationContext: Context?
        get() = context

    /**
     * attachToRoot is false, so the container's layout params apply but the view is not added; the
     * cast throws unless the layout root is a ViewGroup.
     */
    open fun setContentView(layoutResID: Int) = setContentView(inflater!!.inflate(layoutResID, container, false) as ViewGroup)
    open fun setContentView(view: View) {
        contentView = view
    }

    /**
     * Returns null before setContentView or after onDestroyView, and also when the id is not in
     * the view.
     */
    fun findViewById(id: Int): View? = contentView?.findViewById(id)

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        try {
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        val imm = requireActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Both checks must pass and the focused view needs a window token; otherwise nothing is
        // hidden.
        if (imm.isActive && requireActivity().currentFocus != null) {
            if (getActivity()?.currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(
                    getActivity()?.currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    /**
     * Returns true and hides the keyboard only when the given EditText is the active input target;
     * moving focus to the fragment's view first takes focus off the EditText.
     */
    fun isSoftInputVisibility(activity: Activity, editText: EditText): Boolean {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive(editText)) {
            getView()?.requestFocus()
            val currentFocus = activity.currentFocus
            //表示隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            return true
        }
        return false
    }

    // 弹窗提醒
    fun showConfirmDialog(message: String) {
        // Dismissing the old dialog before the reference is replaced keeps at most one confirm
        // dialog on screen.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // The dialog can be cancelled, and its single positive button only closes it.
        dialog = AlertDialog.Builder(requireContext()).setCancelable(true)
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButton("确定"){dialog,which ->
                    dialog.dismiss()
                }
                .create()
        dialog?.show()
    }

    fun startActivityWithPermission(
        module: String,
        activity: Class<Activity>,
        isFinish: Boolean
    ) {
        // On success the activity starts and, if isFinish is true, the host activity finishes
        // afterwards; on denial the no-permission text is shown in a confirm dialog instead.
        if (PermissionWrap.isModulePermission(module)) {
            val intent = Intent(requireContext(), activity)
            startActivity(intent)
            if (isFinish) {
                requireActivity().finish()
            }
        } else {
           val string = resources.getString(R.string.no_permission_tip_1)
            showConfirmDialog(string)
        }
    }

    /**
     * 将界面至透明,沉浸式通知栏
     */
    fun setFullScreen() {
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar; it is applied only from
        // API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        // This changes the host activity's window, so it affects every fragment in that activity;
        // a white bar with light-status-bar mode on gives dark icons that stay readable.
        StatusBarCompat.setStatusBarColor(requireActivity(), ContextCompat.getColor(requireActivity(), R.color.white))
        LightStatusBarUtils.setLightStatusBar(requireActivity(), true)
    }

    // 弹窗提醒
    fun showConfirmDialogFuc(
        title: String = "温馨提示",
        message: String,
        pWidth:Float = 0.7F,
        pHeight:Float = 0.25F,
        cancel:String = "取消",
        submit:String = "确定",
        submitFuc: () -> Unit,
        cancelFuc:()->Unit = {}
    ) {
       // All arguments pass through unchanged; by default, cancel runs an empty lambda.
       DialogUtil.showConfirmDialogFuc(
           requireActivity(),
           title,
           message,
           pWidth,
           pHeight,
           cancel,
           submit,
           submitFuc,
           cancelFuc
       )
    }
}
