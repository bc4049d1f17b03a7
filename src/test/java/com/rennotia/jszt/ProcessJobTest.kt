/*
 * Exercises the process template screens against the server. The tests cover creating a template
 * step by step, enabling, disabling and swipe-deleting under the template rules, opening one to
 * read or edit, and choosing one for a product. Each account starts with two general templates,
 * and further templates are made through the template helper. Every screen the app starts for a
 * result is built from its recorded intent, and its result is handed back with receiveResult.
 * Several checks read the latest toast, so each one follows the action that should raise it.
 */
package com.rennotia.jszt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.rennotia.jszt.activity.product.ProcessAddActivity
import com.rennotia.jszt.activity.product.ProcessManagerActivity
import com.rennotia.jszt.activity.product.ProcessSelectActivity
import com.rennotia.jszt.activity.product.ProductRelationSingleActivity
import com.rennotia.jszt.model.ProcessInfo
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(JobRunner::class)
class ProcessJobTest {

    /**
     * The latest toast's text, or null if none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun newTemplateIsCheckedStepByStepAndSaved() {
        val token = Backend.approvedEnterprise(name = "流程紫陶厂")
        Backend.signIn(token)
        // The grants let the add screen open the picture picker without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val image = pictureFile("step.png")
        val manager = Robolectric.buildActivity(ProcessManagerActivity::class.java).setup().get()
        // A new account already has two general templates.
        waitFor("the general templates") { manager.processList.size == 2 }
        manager.click(R.id.submit_action)
        val add = Robolectric.buildActivity(ProcessAddActivity::class.java,
            shadowOf(manager).nextStartedActivityForResult.intent).setup().get()
        val steps = add.findViewById<RecyclerView>(R.id.id_recyclerview)

        // For each of the three default steps, save is tapped after each field is filled, so the
        // first empty field in row order is reported in turn: name, author, description, then
        // picture.
        for (i in 0..2) {
            add.click(R.id.submit_action)
            assertEquals("工序不能为空", toast())
            steps.row(i).findViewById<EditText>(R.id.flow_name_tv).apply { requestFocus(); setText("工序$i") }
            add.click(R.id.submit_action)
            assertEquals("请选择作者", toast())
            steps.row(i).click(R.id.flow_auth_tv)
            // The author is chosen on the related-party screen, whose result is handed back to the
            // add screen by hand.
            val pick = shadowOf(add).nextStartedActivityForResult.intent
            val authors = Robolectric.buildActivity(ProductRelationSingleActivity::class.java, pick).setup().get()
            val list = authors.findViewById<RecyclerView>(R.id.id_recyclerview)
            waitFor("the related parties") { (list.adapter?.itemCount ?: 0) > 0 }
            list.row(0).performClick()
            authors.click(R.id.submit_action)
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(authors).resultIntent)
            add.click(R.id.submit_action)
            assertEquals("描述不能为空", toast())
            steps.row(i).findViewById<EditText>(R.id.flow_des_tv).apply { requestFocus(); setText("描述$i") }
            add.click(R.id.submit_action)
            assertEquals("图片不能为空", toast())
            steps.row(i).click(R.id.flow_iv)
            pickPicture(image)
            // The picture is uploaded when it is picked, and the upload toast confirms it.
            waitFor("the upload") { toast() == "上传成功" }
        }
        // The title is checked only after every step passes.
        add.click(R.id.submit_action)
        assertEquals("标题不能为空", toast())
        add.findViewById<EditText>(R.id.flow_title_et).setText("我的工艺")
        add.click(R.id.submit_action)
        waitFor("the save") { toast() == "保存模板成功" }

        // The saved template follows the two general ones, at index 2 on the first page.
        val saved = Backend.call("app/process/getProcessPage", mapOf("pageNum" to "1"), token)
            .getJSONObject("data").getJSONArray("list").getJSONObject(2)
        assertEquals("我的工艺", saved.getString("processName"))
        val flows = saved.getJSONArray("flowList")
        assertEquals(listOf("工序0", "工序1", "工序2"), flows.map { (it as JSONObject).getString("flowName") })
        // The author chosen on the related-party screen is the enterprise itself.
        assertEquals("流程紫陶厂", flows.getJSONObject(2).getJSONObject("authorList").getString("name"))
        // The image stored for step 1 is fetched back and must match the picked file's bytes.
        assertEquals(image.readBytes().toList(), Backend.fetch(flows.getJSONObject(1).getJSONObject("flowImg").getString("imgUrl"))?.toList())
        // Saving closes the add screen, and the manager reloads its list to 3.
        waitFor("the list to reload") { manager.processList.size == 3 }
        assertEquals(true, add.isFinishing)
    }

    /** A template of the user of [token], made on the stand-in; returns its id. */
    private fun template(token: String, name: String, flows: List<Map<String, Any?>> = emptyList()): String =
        Backend.call("app/process/insertProcess", mapOf("processName" to name, "flowList" to flows), token).getJSONObject("data").getString("id")

    @Test
    fun switchAndSwipeDeleteFollowTheTemplateRules() {
        val token = Backend.approvedEnterprise()
        Backend.signIn(token)
        val used = template(token, "已用模板")
        // A product made with used makes that template count as used.
        Backend.call("app/product/insertProduct", mapOf("productName" to "紫陶壶", "codeType" to "2", "processInfo" to mapOf("id" to used)), token)
        template(token, "空闲模板")
        val paused = template(token, "停用模板")
        val manager = Robolectric.buildActivity(ProcessManagerActivity::class.java).setup().get()
        // Two general templates plus the three made here make 5.
        waitFor("the templates") { manager.processList.size == 5 }
        val list = manager.findViewById<SwipeRecyclerView>(R.id.id_recyclerview)
        // Looks up a template's position in the manager's list, or -1 if it is absent.
        fun at(name: String) = manager.processList.indexOfFirst { it.processName == name }
        // Reads the template's status from the server: 2 after it is disabled, 1 after it is
        // enabled again.
        fun status() = Backend.call("app/process/getProcessDetail", mapOf("id" to paused), token).getJSONObject("data").getString("status")

        // Row 0 is a general template, so its switch gives a dialog instead of a request.
        list.row(0).click(R.id.id_switch_button)
        assertEquals("通用模板不允许停用", dialogMessage())
        list.row(at("停用模板")).click(R.id.id_switch_button)
        waitFor("the template to be disabled") { toast() == "操作成功" }
        assertEquals("2", status())
        // Tapping a disabled template's row also gives a dialog.
        list.row(at("停用模板")).performClick()
        assertEquals("当前模板已被禁用", dialogMessage())

        // Each refusal depends on one rule: general templates, disabled templates and used
        // templates cannot be deleted. Only the idle template reaches the confirm dialog.
        list.menu(0, "删除")
        assertEquals("通用模板不能删除", dialogMessage())
        list.menu(at("停用模板"), "删除")
        assertEquals("当前模板已被禁用，不能删除", dialogMessage())
        list.menu(at("已用模板"), "删除")
        assertEquals("已使用过的模板不能删除", dialogMessage())
        list.menu(at("空闲模板"), "删除")
        assertEquals("你确定要删除空闲模板吗！", dialogMessage())
        confirmDialog()
        waitFor("the delete") { toast() == "删除成功" }
        assertEquals(-1, at("空闲模板"))
        val names = Backend.call("app/process/getProcessPage", mapOf("pageNum" to "1"), token).getJSONObject("data")
            .getJSONArray("list").map { (it as JSONObject).getString("processName") }
        // After the delete, the server lists the two general templates first, then the account's
        // remaining two.
        assertEquals(listOf("建水紫陶通用工艺", "紫陶简易工艺", "停用模板", "已用模板"), names)
        list.row(at("停用模板")).click(R.id.id_switch_button)
        waitFor("the template to be enabled again") { status() == "1" }
    }

    @Test
    fun templatesOpenForReadingOrEditingAndAProductTakesOne() {
        val token = Backend.approvedEnterprise(name = "选用紫陶厂")
        val me = Backend.signIn(token)
        // The author of each step is the enterprise itself, identified by its enterpriseId.
        val author = mapOf("id" to me.enterpriseId, "type" to "1", "name" to "选用紫陶厂")
        val flows = (1..3).map { mapOf("flowName" to "工序$it", "flowDesc" to "描述$it", "authorList" to author,
            "flowImg" to mapOf("imgUrl" to "https://storage.example/seed/flow-$it.png")) }
        val id = template(token, "我的模板", flows)
        val manager = Robolectric.buildActivity(ProcessManagerActivity::class.java).setup().get()
        // Two general templates plus the one made above make 3.
        waitFor("the templates") { manager.processList.size == 3 }
        val list = manager.findViewById<RecyclerView>(R.id.id_recyclerview)

        // Tapping a general template opens it in detail mode, with the save button hidden.
        list.row(0).performClick()
        val detail = shadowOf(manager).nextStartedActivityForResult.intent
        assertEquals("detail", detail.getStringExtra("actionType"))
        val reader = Robolectric.buildActivity(ProcessAddActivity::class.java, detail).setup().get()
        assertEquals(View.GONE, reader.findViewById<View>(R.id.submit_action).visibility)

        // Tapping the account's own template opens it for editing, and its steps load before it
        // can be saved.
        list.row(2).performClick()
        val editor = Robolectric.buildActivity(ProcessAddActivity::class.java,
            shadowOf(manager).nextStartedActivityForResult.intent).setup().get()
        waitFor("the template's steps") { editor.mFlowInfoList.size == 3 }
        editor.findViewById<EditText>(R.id.flow_title_et).setText("改过的模板")
        editor.click(R.id.submit_action)
        waitFor("the save") { toast() == "保存模板成功" }
        val mine = Backend.call("app/process/getProcessPage", mapOf("pageNum" to "1"), token).getJSONObject("data").getJSONArray("list")
        // Editing keeps the template's id and only renames it.
        assertEquals(listOf(id, "改过的模板"), mine.getJSONObject(2).let { listOf(it.getString("id"), it.getString("processName")) })

        // In the product channel, the manager becomes a chooser that hands the picked template
        // back to its caller.
        val chooser = Robolectric.buildActivity(ProcessManagerActivity::class.java,
            Intent().putExtra("channel", "product")).setup().get()
        waitFor("the enabled templates") { chooser.processList.size == 3 }
        chooser.findViewById<RecyclerView>(R.id.id_recyclerview).row(2).performClick()
        val open = shadowOf(chooser).nextStartedActivityForResult.intent
        val use = Robolectric.buildActivity(ProcessAddActivity::class.java, open).setup().get()
        waitFor("the template's steps") { use.mFlowInfoList.size == 3 }
        // Submitting the opened template returns it to the chooser, which passes it on as a
        // ProcessInfo and finishes.
        use.click(R.id.submit_action)
        shadowOf(chooser).receiveResult(open, Activity.RESULT_OK, shadowOf(use).resultIntent)
        assertEquals(id, (shadowOf(chooser).resultIntent.getSerializableExtra("processInfo") as ProcessInfo).id)
        assertEquals(true, chooser.isFinishing)

        val select = Robolectric.buildActivity(ProcessSelectActivity::class.java).setup().get()
        val rows = select.findViewById<RecyclerView>(R.id.id_recyclerview)
        waitFor("the templates to choose from") { rows.adapter?.itemCount == 3 }
        // Saving with no template chosen is refused with a toast.
        select.click(R.id.submit_action)
        assertEquals("请选择工艺流程", toast())
        rows.row(2).performClick()
        select.click(R.id.submit_action)
        assertEquals(id, (shadowOf(select).resultIntent.getSerializableExtra("processInfo") as ProcessInfo).id)
    }

    @Test
    fun stepsAreInsertedAddedAndDeletedButAtLeastThreeAreSaved() {
        Backend.signIn(Backend.approvedEnterprise())
        // A new add screen starts with three empty steps.
        val add = Robolectric.buildActivity(ProcessAddActivity::class.java).setup().get()
        val steps = add.findViewById<SwipeRecyclerView>(R.id.id_recyclerview)
        steps.row(1).findViewById<EditText>(R.id.flow_name_tv).apply { requestFocus(); setText("拉坯") }
        // 在上添加 inserts an empty step above row 1, moving 拉坯 to index 2.
        steps.menu(1, "在上添加")
        assertEquals(listOf(null, null, "拉坯", null), add.mFlowInfoList.map { it.flowName })
        // Deleting row 0 twice, each time confirmed, leaves [拉坯, null].
        for (i in 1..2) {
            steps.menu(0, "删除")
            confirmDialog()
        }
        // Two steps are fewer than the three needed to save.
        add.click(R.id.submit_action)
        assertEquals("工艺流程至少3条", toast())
        // With two steps, position 2 is the row holding the add button, and tapping it appends an
        // empty step.
        steps.row(2).click(R.id.flow_add_ll)
        assertEquals(listOf("拉坯", null, null), add.mFlowInfoList.map { it.flowName })
        for (i in 1..2) {
            steps.menu(0, "删除")
            confirmDialog()
        }
        // Deleting the last remaining step is refused with a toast and no confirm dialog.
        steps.menu(0, "删除")
        assertEquals("工艺流程至少有1条", toast())
    }
}
