package com.rennotia.jszt.activity.personCenter

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.util.DateTimeUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import notL.widgets.library.address.Interface.OnCityItemClickListener
import notL.widgets.library.address.bean.CityBean
import notL.widgets.library.address.bean.DistrictBean
import notL.widgets.library.address.bean.ProvinceBean
import notL.widgets.library.address.style.citypickerview.CityPickerView
import notL.widgets.library.datepickview.TimePickerView

// This excerpt is part of EnterpriseCertificationActivity. It sets up the registration-address
// picker and the date picker with its range checks, and formats picked dates as text.
// Members declared in other parts, used here:
//   private val registeredAddrCt: CustomEditText
//   private val registeredDetailAddrEt: EditText
//   private val establishingTimeCt: CustomEditText
//   private val businessStartTimeCt: CustomEditText
//   private val businessEndTimeCt: CustomEditText
class EnterpriseCertificationActivity : BaseActivity() {
    private var selectTime: String? = null
    internal var foreverTime: String? = null

    private lateinit var mCityPickerView: CityPickerView
    internal lateinit var datePicker: TimePickerView


    /**
     * One picker serves three fields. selectTime chooses the target: "1" is the establishing time,
     * "2" is the business start and "3" is the business end. Any other value makes a pick do
     * nothing.
     */
    private fun initDatePicker()
    {
        //时间选择器 ，自定义布局
        val startDate = Calendar.getInstance()
        // Calendar months are 0-based, so 0 here is January.
        startDate.set(1949, 0, 1)
        val endDate = Calendar.getInstance()
        // 11 is December, so if the current year is Y, the last pickable day is 30 December of
        // Y+200.
        endDate.set(endDate.get(Calendar.YEAR) + 200, 11, 30)
        // *时间选择器
        datePicker = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {

            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                if (selectTime == "1")
                {
                    // The picked date goes through getTime first, so the string being compared
                    // carries only yyyy-MM-dd.
                    if (DateTimeUtil.getTimeMill2(getTime(date)) > System.currentTimeMillis())
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "公司成立时间不能大于当前时间", Toast.LENGTH_LONG).show()
                        // A rejected pick clears the field instead of keeping the earlier value.
                        establishingTimeCt.skipText = ""
                        return
                    }

                    // The business start is checked only if it is already set. A start on the same
                    // day is allowed because the test is strict.
                    if (!TextUtils.isEmpty(businessStartTimeCt.skipText))
                    {
                        if (DateTimeUtil.getTimeMill2(getTime(date)) > DateTimeUtil.getTimeMill2(businessStartTimeCt.skipText))
                        {
                            Toast.makeText(this@EnterpriseCertificationActivity, "公司成立时间不能大于经营开始时间", Toast.LENGTH_LONG).show()
                            establishingTimeCt.skipText = ""
                            return
                        }

                    }

                    establishingTimeCt.skipText = getTime(date)
                    establishingTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }else if (selectTime == "2")
                {

                    // The end time is cleared on every start pick, even a rejected one, so it must
                    // be picked again after the start changes.
                    businessEndTimeCt.skipText = ""
                    // The start can only be set after the establishing time, since it is checked
                    // against it.
                    if (TextUtils.isEmpty(establishingTimeCt.skipText))
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "请先选择公司成立时间", Toast.LENGTH_LONG).show()
                        businessStartTimeCt.skipText = ""
                        return
                    }else{
                        if (DateTimeUtil.getTimeMill2(getTime(date)) < DateTimeUtil.getTimeMill2(establishingTimeCt.skipText))
                        {
                            Toast.makeText(this@EnterpriseCertificationActivity, "公司经营开始时间不能早于公司注册时间", Toast.LENGTH_LONG).show()
                            businessStartTimeCt.skipText = ""
                            return
                        }else{
                            businessStartTimeCt.skipText = getTime(date)
                            businessStartTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                    }

                }else if (selectTime == "3")
                {
                    // The end may equal the start. Only an end strictly before the start is
                    // rejected.
                    if (DateTimeUtil.getTimeMill2(businessStartTimeCt.skipText) > DateTimeUtil.getTimeMill2(getTime(date)))
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "经营结束时间必须大于经营开始时间", Toast.LENGTH_LONG).show()
                        businessEndTimeCt.skipText = ""

                        return
                    }

                    if (DateTimeUtil.getTimeMill2(getTime(date)) < System.currentTimeMillis())
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "经营结束时间不能小于当前时间", Toast.LENGTH_LONG).show()
                        businessEndTimeCt.skipText = ""
                        return
                    }

                    // foreverTime keeps the accepted end date alongside the field text.
                    foreverTime = getTime(date)
                    businessEndTimeCt.skipText = getTime(date)
                    businessEndTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                }
            }
        })
            .setDate(Calendar.getInstance())//初始化时间
            .setRangDate(startDate, endDate)//有效时间
            .setLayoutRes(R.layout.pickerview_common_date){//自定义布局 资源layout布局
            }
            .setType(booleanArrayOf(true, true, true, false, false, false)) // 显示的时间单位内容
            .isCenterLabel(false)
            .setCancelColor(ContextCompat.getColor(this@EnterpriseCertificationActivity, R.color.silver_gray))
            .setSubmitColor(ContextCompat.getColor(this@EnterpriseCertificationActivity, R.color.dark_red))
            .setDividerColor(ContextCompat.getColor(this@EnterpriseCertificationActivity, R.color.silver_gray))
            .setLineSpacingMultiplier(1.5f)
            .build()
    }

    private  fun initAddressPicker()
    {
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                // Names are joined with no separator, and levels that come back null are skipped.
                val sb = StringBuilder()
                if (null != province)
                {
                    sb.append(province.name.toString())
                }

                if (null != city)
                {
                    sb.append(city.name.toString())
                }

                if (null != district)
                {
                    sb.append(district.name.toString())
                }

                registeredAddrCt.skipText = sb.toString()
                // Detail text refers to the old region, so it is cleared when the region changes.
                registeredDetailAddrEt.setText("")
                registeredAddrCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }

            override fun onCancel() {

            }
        })

        mCityPickerView.setConfig(cityPickerConfig)
    }

    /**
     * 转换时间格式
     *
     * @param date 日期
     */
    private fun getTime(date: Date): String {
        val format = "yyyy-MM-dd"
        // The fixed pattern gives zero-padded text, so the 5th of March becomes 03-05.
        val simpleDateFormat = SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE)
        return simpleDateFormat.format(date)
    }
}
