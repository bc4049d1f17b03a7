package com.rennotia.jszt.activity.product

import android.annotation.SuppressLint
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.BatchesInfo
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.LengthFilter
import notL.widgets.library.edittext.XEditText
import org.jetbrains.anko.doAsync

@SuppressLint("SetTextI18n")
class ProductAddActivity : BaseActivity(), OnTouchListener {

    private var mBatchesInfo: BatchesInfo = BatchesInfo()
    /**
     * These are assigned each time showBatchDialog inflates the layout, so they cannot be read
     * before the dialog has been opened once.
     */
    private lateinit var batchNameEt: XEditText
    private lateinit var batchNumEt: XEditText
    private lateinit var expectedNumEt: XEditText
    private lateinit var batchCodeEt: XEditText
    private lateinit var materialRecordsEt: XEditText
    private lateinit var executionRecordEt: XEditText

    private fun setProductTypeView() {
        doAsync {
        }
    }

    private fun showBatchDialog() {
        val dialog = AlertDialog.Builder(this@ProductAddActivity).create()

        val inflater = LayoutInflater.from(this)
        val submitTv: TextView
        val cancelTv: TextView
        val titleTv: TextView
        var p: WindowManager.LayoutParams? = null
        val v =
            inflater.inflate(R.layout.product_batch_dialog, null)
        titleTv = v.findViewById(R.id.title_tv)
        titleTv.text = resources.getString(R.string.input_batch)
        submitTv = v.findViewById(R.id.submit_tv)
        cancelTv = v.findViewById(R.id.cancel_tv)
        batchCodeEt = v.findViewById(R.id.batch_code_et)
        batchNameEt = v.findViewById(R.id.batch_name_tv)
        batchNumEt = v.findViewById(R.id.batch_num_tv)
        expectedNumEt = v.findViewById(R.id.expected_num_tv)
        materialRecordsEt = v.findViewById(R.id.material_records_et)
        executionRecordEt = v.findViewById(R.id.execution_record_et)
        submitTv.text = "确定"
        // The 10-character input limit matches the length check done on submit.
        batchNameEt.filters = arrayOf<InputFilter>(
            EditSpSymFilter(instance), LengthFilter(
                instance, 10
            )
        )
        materialRecordsEt.filters = arrayOf<InputFilter>(LengthFilter(instance,  20))
        executionRecordEt.filters = arrayOf<InputFilter>(LengthFilter(instance, 20))

        // An existing batch (non-empty batchesId) hides the cancel button. The dialog can then
        // only be closed by submitting or by touching outside it.
        cancelTv.visibility = if (!TextUtils.isEmpty(mBatchesInfo.batchesId)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The fields start empty when no batch has been entered yet, because the new BatchesInfo
        // holds nulls.
        batchNameEt.setText(mBatchesInfo.batchesName ?: "")
        batchCodeEt.setText(mBatchesInfo.batchesId ?: "")
        batchNumEt.setText(mBatchesInfo.batchesNum ?: "")
        expectedNumEt.setText(mBatchesInfo.batchesExpectedNum ?: "")
        materialRecordsEt.setText(mBatchesInfo.materialRecord ?: "")
        executionRecordEt.setText(mBatchesInfo.executionRecord ?: "")

        // Showing the dialog comes first. Its window is set up afterwards, so setContentView below
        // replaces the AlertDialog's own layout with v. The window is never shown while the
        // activity is finishing.
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }
        val dm = resources.displayMetrics //取得窗口属性
        p = dialog.window?.attributes

        if (p != null) {
            // For example, a 1080 px wide screen gives a dialog 864 px wide.
            p.width = (dm.widthPixels * 0.8).toInt() //宽度设置为屏幕的0.8
        }

        dialog.window?.apply {
            attributes = p
            setContentView(v)
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this@ProductAddActivity,
                    R.drawable.dialog_batch_bg
                )
            )
            setGravity(Gravity.CENTER)
            // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own.
            // Clearing it lets the soft keyboard open for the edit fields in v.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }

        dialog.setCanceledOnTouchOutside(true)
        submitTv.setOnClickListener {
            val batchesName = batchNameEt.text.toString()
            if (TextUtils.isEmpty(batchesName)) {
                Toast.makeText(this@ProductAddActivity, "请输入批次名称", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (batchesName.length > 10) {
                Toast.makeText(this@ProductAddActivity, "批次名称在10个字内",  Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val expectedNum = expectedNumEt.text.toString()
            if (TextUtils.isEmpty(expectedNum)) {
                Toast.makeText(this@ProductAddActivity, "请输入预计产品数量",  Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (expectedNum.length > 5) {
                Toast.makeText(
                    this@ProductAddActivity,
                    "预计产品数量不能小于1和大于10000",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            } else if (expectedNum.toInt() < 1 || expectedNum.toInt() > 10000) {
                Toast.makeText(
                    this@ProductAddActivity,
                    "预计产品数量不能小于1和大于10000",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            val batchesNum = batchNumEt.text.toString()
            if (TextUtils.isEmpty(batchesNum)) {
                Toast.makeText(this@ProductAddActivity, "请输入实际产品数量",  Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (batchesNum.length > 5) {
                Toast.makeText(this@ProductAddActivity, "实际产品数量不能小于1和大于10000", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (batchesNum.toInt() < 1 || batchesNum.toInt() > 10000) {
                Toast.makeText(
                    this@ProductAddActivity,
                    "实际产品数量不能小于1和大于10000",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }

            val materialRecords = materialRecordsEt.text.toString()
            if (materialRecords.length > 20) {
                Toast.makeText(this@ProductAddActivity, "原料记录在20个字内", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val executionRecord = executionRecordEt.text.toString()
            if (executionRecord.length > 20) {
                Toast.makeText(this@ProductAddActivity, "执行记录在20个字内", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // The values are copied into mBatchesInfo only after every check passes, so a rejected
            // submit leaves the stored batch unchanged. batchesId is not written back.
            productBatchCt.setSkipText(batchesName)
            productBatchCt.isFocusableInTouchMode = true
            productBatchCt.isFocusable = true
            productBatchCt.requestFocus()
            mBatchesInfo.batchesName = batchNameEt.text.toString()
            mBatchesInfo.batchesNum = batchesNum
            mBatchesInfo.batchesExpectedNum = expectedNum
            mBatchesInfo.materialRecord = materialRecords
            mBatchesInfo.executionRecord = executionRecord
            hideInput(batchNameEt)
            dialog.dismiss()
        }

        cancelTv.setOnClickListener {
            hideInput(batchNameEt)
            dialog.dismiss()
        }
    }

}
