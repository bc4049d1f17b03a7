/*
 * Used as the body of an Anko async call. It turns the activity's productTypeInfos tree into three
 * nested option lists that it stores back on the activity, then shows a three-column options
 * picker in onComplete. Entries with no children get a blank placeholder whose label and value are
 * both empty, so every deeper column has at least one row. A selection writes the picked infos,
 * productType and the visible label back to the activity.
 */
package com.rennotia.jszt.activity.product

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.rennotia.jszt.R
import com.rennotia.jszt.model.ProductTypeInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

/**********************************************
 **
 * 描述：选择产品形状
 **********************************************/
class ProductTypeListBuilder(private val activity: ProductAddActivity) : (AnkoAsyncContext<ProductAddActivity>) -> Unit {
    /**
     * The list building runs in the async context. All picker and view work is placed inside
     * onComplete, which Anko runs on the UI thread.
     */
    override fun invoke(p1: AnkoAsyncContext<ProductAddActivity>) {
        activity.options1Items = activity.productTypeInfos
        val options2ItemsTemp = ArrayList<ArrayList<ProductTypeInfo>>()
        val options3ItemsTemp = ArrayList<ArrayList<ArrayList<ProductTypeInfo>>>()
        for (productType in activity.productTypeInfos) {
            val secondProductTypeList = ArrayList<ProductTypeInfo>()
            val thirdProductTypeList = ArrayList<ArrayList<ProductTypeInfo>>()
            // A first-level entry with no children gets one blank second-level row and one
            // matching blank third-level column.
            if (productType.children == null || productType.children!!.isEmpty()) {
                val productTypeTemp = ProductTypeInfo()
                productTypeTemp.label = ""
                productTypeTemp.value = ""
                secondProductTypeList.add(productTypeTemp)
                val productTypeTemps = ArrayList<ProductTypeInfo>()
                productTypeTemps.add(productTypeTemp)
                thirdProductTypeList.add(productTypeTemps)
            }
            // Each child adds exactly one third-level list, so options3Items[i][j] always lines up
            // with options2Items[i][j]. The picker's indices depend on this.
            for (childrenProductType in productType.children.orEmpty()) {
                secondProductTypeList.add(childrenProductType)
                val productTypeTemps = ArrayList<ProductTypeInfo>()
                // A child with no grandchildren gets a single blank third-level row instead of an
                // empty column.
                if (childrenProductType.children == null || childrenProductType.children!!.isEmpty()) {
                    val productTypeTemp = ProductTypeInfo()
                    productTypeTemp.label = ""
                    productTypeTemp.value = ""
                    val productTypeTemps1 = ArrayList<ProductTypeInfo>()
                    productTypeTemps1.add(productTypeTemp)
                    thirdProductTypeList.add(productTypeTemps1)
                } else {
                    productTypeTemps.addAll(childrenProductType.children!!)
                    thirdProductTypeList.add(productTypeTemps)
                }
            }
            options2ItemsTemp.add(secondProductTypeList)
            options3ItemsTemp.add(thirdProductTypeList)
        }
        // The nested lists are published only after they are fully built.
        activity.options2Items = options2ItemsTemp
        activity.options3Items = options3ItemsTemp

        p1.onComplete {
            //条件选择器
            val pvOptions = OptionsPickerBuilder(activity,
                    object : OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                            //返回的分别是三个级别的选中位置
                            if (activity.options1Items.isNotEmpty())
                                activity.mProductTypeInfo1 = activity.options1Items[options1]
                            var flag = false
                            if (activity.options1Items.isNotEmpty() && activity.options2Items.isNotEmpty())
                                // The picker's indices are used straight away, which relies on the
                                // alignment built above.
                                activity.mProductTypeInfo2 = activity.options2Items[options1][options2]
                            if (activity.options1Items.isNotEmpty() && activity.options2Items.isNotEmpty() && activity.options3Items.isNotEmpty()) {
                                activity.mProductTypeInfo3 = activity.options3Items[options1][options2][options3]
                                // flag is true only when the picked third-level entry is the
                                // blank placeholder that is the first entry in its column.
                                val typeInfo = activity.options3Items[options1][options2][0]
                                if (activity.mProductTypeInfo3 != null && activity.mProductTypeInfo3?.value == typeInfo.value && typeInfo.value == "")
                                    flag = true
                            }
                            // The deepest level with a non-empty label wins. For example, picking
                            // first-level "A" with blank placeholders below it gives A's value and
                            // label, because info3 and info2 both have the label "".
                            var productLabel = ""
                            if (activity.mProductTypeInfo3 != null && activity.mProductTypeInfo3?.label != "") {
                                activity.productType = activity.mProductTypeInfo3?.value ?: ""
                                productLabel = activity.mProductTypeInfo3?.label ?: ""
                            } else if (activity.mProductTypeInfo2 != null && activity.mProductTypeInfo2?.label != "") {
                                activity.productType = activity.mProductTypeInfo2?.value ?: ""
                                productLabel = activity.mProductTypeInfo2?.label ?: ""
                            } else if (activity.mProductTypeInfo1 != null && activity.mProductTypeInfo1?.label != "") {
                                activity.productType = activity.mProductTypeInfo1?.value ?: ""
                                productLabel = activity.mProductTypeInfo1?.label ?: ""
                            }
                            // 既定义了第一层也定义了第三层，如果选择的第二层没有定义第三层的内容，则按第二层来计算
                            if (activity.mProductTypeInfo2 != null && activity.mProductTypeInfo2?.label != "" && flag) {
                                activity.productType = activity.mProductTypeInfo2?.value ?: ""
                                productLabel = activity.mProductTypeInfo2?.label ?: ""
                            }
                            // If no level has a label, the field is set to "" and productType
                            // keeps its earlier value.
                            activity.productTypeCt.setSkipText(productLabel)
                        }
                    }
            )
                    .setTitleText(activity.resources.getString(R.string.select_product_shape))
                    .setDividerColor(Color.GRAY)
                    .setTextColorCenter(ContextCompat.getColor(activity, R.color.grey_deep))
                    .setContentTextSize(20)
                    .build<ProductTypeInfo>()

            // The same three lists are passed here, so the indices given back to onOptionsSelect
            // point into them.
            pvOptions.setPicker(activity.options1Items, activity.options2Items, activity.options3Items)
            pvOptions.show()
        }
    }
}
