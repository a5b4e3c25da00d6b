/*
 * Builds and submits a detection prescription form, then routes to the next screen. initData
 * registers observers for templates, project details and the create result, then starts both loads
 * with the "storeId" extra. populateDefaultItems puts three patient rows in front of the loaded
 * template rows and shows them in the adapter. onSubmitClick checks those rows, moves patient and
 * birthday data into top-level JSON fields and sends the request. onPrescriptionCreated turns the
 * returned id into a RecordItemBean and opens the QR code screen or the chat, or posts an event.
 * Both handlers read name, gender and age by fixed positions 0, 1 and 2 of the adapter data.
 */
package com.torrenix.doctor2.module.testing

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.EventPoster
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.testing.adapter.StepLayoutViewAdapter
import com.torrenix.doctor2.module.testing.bean.RecordItemBean
import com.torrenix.doctor2.module.testing.bean.TemplateBean
import com.torrenix.doctor2.module.testing.bean.TestingProjectBean
import json.JsonObjectBuilder
import json.JsonUtils
import kotlinx.android.synthetic.main.activity_testing_bill.*

@Route(path = "/doctor2/module/testing/TestingBillActivity")
class TestingBillActivity : BaseActivity() {

    private var projectBean: TestingProjectBean? = null

    private val testingViewModel by lazy { TestingViewModel() }

    // The adapter is set up in initView and is read by the template observer and both click
    // handlers, so it must exist before template data is delivered.
    lateinit var mAdapter: StepLayoutViewAdapter

    // The value is kept only so it can be copied into the RecordItemBean once the prescription is
    // created.
    private var categoryType = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_testing_bill
    }

    override fun initData(savedInstanceState: Bundle?) {
        categoryType = intent.getStringExtra("categoryType") ?: ""
        testingViewModel.templates.observe(this, this::populateDefaultItems)
        testingViewModel.project.observe(this, this::onProjectChanged)
        testingViewModel.createResult.observe(this, this::onPrescriptionCreated)
        testingViewModel.loadTemplates(intent.getStringExtra("twoFrontcategory"), intent.getStringExtra("storeId"))
        testingViewModel.loadHisItem(intent.getStringExtra("itemId"), intent.getStringExtra("storeId"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        mAdapter = StepLayoutViewAdapter(ArrayList(), context)
        findViewById<RecyclerView>(R.id.infoRecy).layoutManager = LinearLayoutManager(context)
        mAdapter.bindToRecyclerView(findViewById(R.id.infoRecy))
        testingViewModel.observeUITask(this)
        tv_reOpen.setOnClickListener(this::onReOpenClick)
        tv_comit.setOnClickListener(this::onSubmitClick)
    }

    override fun onInitialization(savedInstanceState: Bundle?) {
        tv_title.text = "检测单"
        ll_back.setOnClickListener(this::onBackClick)
    }

    // Each of the three rows is inserted at index 0 in reverse order, age first, then gender, then
    // name. For example, templates [A, B] become [姓名, 性别, 年龄, A, B]. A null list is ignored and
    // the adapter keeps its old data. The observed list itself is changed in place.
    private fun populateDefaultItems(list: MutableList<TemplateBean>?) {
        list?.also {
            it.add(
                0,
                TemplateBean(
                    "1",
                    "1",
                    "1",
                    "3",
                    "年龄",
                    "",
                    "2",
                    intent.getStringExtra("age")
                )
            )
            // A missing or empty gender leaves both options unselected with an empty value. "1"
            // selects 男. Any other non-empty value selects 女.
            if (TextUtils.isEmpty(intent.getStringExtra("gender"))) {
                genderOption =
                    "[{\"name\":\"男\",\"id\":\"key1\",\"isselectd\":false},{\"name\":\"女\",\"id\":\"key2\",\"isselectd\":false}]"
                gender = ""
            } else {
                if ("1" == intent.getStringExtra("gender")) {
                    genderOption =
                        "[{\"name\":\"男\",\"id\":\"key1\",\"isselectd\":true},{\"name\":\"女\",\"id\":\"key2\",\"isselectd\":false}]"
                    gender = "男"
                } else {
                    genderOption =
                        "[{\"name\":\"男\",\"id\":\"key1\",\"isselectd\":false},{\"name\":\"女\",\"id\":\"key2\",\"isselectd\":true}]"
                    gender = "女"
                }
            }
            it.add(
                0, TemplateBean(
                    "1",
                    "1",
                    "0",
                    "30",
                    "性别",
                    genderOption,
                    "1",
                    gender
                )
            )

            it.add(
                0,
                TemplateBean(
                    "1",
                    "1",
                    "0",
                    "30",
                    "姓名",
                    "",
                    "2",
                    intent.getStringExtra("name")
                )
            )

            mAdapter.setNewData(it)
        }
    }

    // genderOption and gender are written only by populateDefaultItems, just before the gender row
    // is built from them.
    private var genderOption = ""

    private var gender = ""
    /**
     * 项目详情变更
     */
    private fun onProjectChanged(project: TestingProjectBean?) {
        // A null project is ignored, and projectBean stays unset, so submitting shows the failure
        // toast. For example, validperiod 5 is shown as "5个工作日", and that shown text is later sent
        // as detectionCycle.
        project?.also {
            projectBean = it
            tv_project_name.text = it.goodsName
            tv_project_content.text = it.goodsDesc
            tv_project_organization.text = it.facshotName
            tv_project_period.text = "${it.validperiod}个工作日"
        }
    }

    // This is a field, not a local, so it is updated only when a "家族史" row exists and otherwise
    // keeps its value from an earlier submit.
    private var hasFamilyHistory = false

    /**
     * 提交
     */
    private fun onSubmitClick(v: View) {
        if (!mAdapter.data.isNullOrEmpty() && projectBean != null) {
            // The checks below read mAdapter.data, while rows are removed only from this copy,
            // which becomes the submitted array.
            val helloworld: ArrayList<TemplateBean> = ArrayList()
            helloworld.addAll(mAdapter.data)
            for (item in mAdapter.data) {
                // Checking stops at the first required row with an empty value and names that row
                // in the toast.
                if ("1" == item.isRequired && TextUtils.isEmpty(item.value)) {
                    showToast("请先填写" + item.targetName)
                    return
                }
                if ("家族史" == item.targetName) {
                    hasFamilyHistory = "是" == item.value
                }
            }
            // When family history is "是", the detail row must be filled. Otherwise the last
            // "家族史详情" row is dropped from the copy so it is not submitted.
            if (hasFamilyHistory) {
                for (item in mAdapter.data) {
                    if ("家族史详情" == item.targetName && item.value.isNullOrEmpty()) {
                        showToast("请先填写" + item.targetName)
                        return
                    }
                }
            } else {
                var famBean: TemplateBean? = null
                for (item in mAdapter.data) {
                    if ("家族史详情" == item.targetName) {
                        famBean = item
                    }
                }
                if (famBean != null)
                    helloworld.remove(famBean)
            }
            val json = JsonObjectBuilder()
            json.addString("prescriptionType", "3")
            // Positions 0 to 2 are the patient rows added in populateDefaultItems. Any gender
            // value other than 男, including an empty one, is sent as "2".
            json.addString("patientName", mAdapter.data.get(0).value)
            if ("男" == mAdapter.data.get(1).value) {
                json.addString("gender", "1")
            } else {
                json.addString("gender", "2")
            }
            json.addString("age", mAdapter.data.get(2).value)
            // The three patient rows are removed by index because their values already went into
            // top-level fields. The family detail row was removed by reference, so these rows are
            // still first.
            helloworld.removeAt(0)
            helloworld.removeAt(0)
            helloworld.removeAt(0)
            var delete: TemplateBean? = null
            // The value of each type "4" row is written as birthday, and the last such row is
            // removed from the array.
            for (item in helloworld) {
                if ("4" == item.type) {
                    json.addString("birthday", item.value)
                    delete = item
                }
            }
            if (delete != null)
                helloworld.remove(delete)
            json.addArray(
                "detectionTempConfigInfoDOS", JsonUtils.toJsonArray(helloworld)
            )

            val doctor = UserManager.getInstance().user
            json.addString("doctorId", doctor.userId)
            json.addString("userId", doctor.userId)
            json.addString("operatorCode", doctor.userId)
            json.addNumber("operatorType", 0)
            json.addNumber("prescriptionType", 3)
            json.addString("storeId", intent.getStringExtra("storeId"))
            json.addString("goodId", intent.getStringExtra("goodsNo"))
            json.addNumber("medicalType", 0)
            json.addNumber("businessId", projectBean?.businessId)
            json.addString("categoryType", intent.getStringExtra("categoryType"))
            json.addString("detectionContent", tv_project_content.text.toString())
            json.addString("detectionInstitution", tv_project_organization.text.toString())
            json.addString("detectionName", tv_project_name.text.toString())
            json.addString("detectionCycle", tv_project_period.text.toString())
            json.addString("classFour", projectBean?.classFour)
            json.addString("channel", intent.getStringExtra("channel"))
            // A missing or empty source is sent as "0".
            if(intent.getStringExtra("source").isNullOrEmpty()){
                json.addString("source", "0")
            }else{
                json.addString("source", intent.getStringExtra("source"))
            }
            json.addString("prodArea", projectBean!!.prodArea)
            // The new prescription id returns through createResult to onPrescriptionCreated.
            testingViewModel.createDetection(this, json)
        } else {
            showToast("获取信息失败")
        }
    }

    private var diseaseName = ""

    // A null id is ignored. The disease is the value of the last "疾病" row, and the patient fields
    // use the same positions and gender mapping as the submit.
    private fun onPrescriptionCreated(prescriptionId: String?) {
        prescriptionId?.also {
            val bundle = Bundle()
            bundle.putString("prescriptionId", it);
            for (bean in mAdapter.data) {
                if ("疾病" == bean.targetName) {
                    diseaseName = bean.value
                }
            }
            // A blank or null row value is stored as an empty string.
            if (diseaseName.isNullOrBlank()) {
                diseaseName = ""
            }
            val bean = RecordItemBean(
                diseaseName, tv_project_name.text.toString(), it
            )
            bean.setName(mAdapter.data.get(0).value)
            if ("男" == mAdapter.data.get(1).value) {
                bean.setSex("1")
            } else {
                bean.setSex("2")
            }
            bean.setAge(mAdapter.data.get(2).value)
            bean.setCategoryType(categoryType)
            bundle.putSerializable("recordItemBean", bean)
            // With no source the QR code screen opens. Source "1" opens the chat and also posts
            // ON_SEND_TESTING_IM. Any other source only posts the event. Every non-null id ends
            // this screen.
            if(TextUtils.isEmpty(intent.getStringExtra("source"))) {
                gStartActivity(GetTestingBillQrCodeActivity::class.java, bundle);
            }else{
                if("1" == intent.getStringExtra("source")){
                    gStartActivity(V2ChatActivity::class.java,bundle)
                }
                EventPoster.postCodeWithData(EventConstant.ON_SEND_TESTING_IM,bean)
            }
            finish()
        }
    }

    /**
     * 返回
     */
    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * 重新打开
     */
    private fun onReOpenClick(v: View) {
        // Reopening only closes this screen, the same as the back button.
        finish()
    }

    companion object
}
