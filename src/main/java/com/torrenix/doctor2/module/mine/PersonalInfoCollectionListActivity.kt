/*
 * Lists user action items and opens a detail screen for the one tapped. Setup first requests the
 * items from UserActionViewModel, then builds a RecyclerView adapter, then observes the view
 * model's items and swaps them into the adapter. A tap passes the item's code and name to
 * PersonalInfoCollectDetailActivity.
 */
package com.torrenix.doctor2.module.mine

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.comm.vm.UserActionViewModel
import com.torrenix.doctor2.module.mine.bean.CollectTimeType
import com.torrenix.doctor2.module.mine.bean.UserActionItems
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_personal_info_collection_list.*

/**
 * Desc: 个人信息收集
 */
class PersonalInfoCollectionListActivity : MultiActivity() {

    private var adapter: BaseQuickAdapter<UserActionItems, BaseViewHolder>? = null
    private var viewModel: UserActionViewModel? = null

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.activity_personal_info_collection_list)
        setStatusBarColor(R.color.white)
        ll_back.setOnClickListener {
            finish()
        }
        // The view model must be set before loadModules and observeModules, which reach it through
        // the nullable field and would otherwise do nothing.
        viewModel = BizViewModel.of(this, UserActionViewModel::class.java)
        loadModules()
        // The adapter is built before observing starts, so onModulesChanged has an adapter to fill
        // when items arrive.
        initModuleList()
        observeModules()
    }

    fun initModuleList() {
        val items = mutableListOf<UserActionItems>()
        adapter = object : BaseQuickAdapter<UserActionItems, BaseViewHolder>(R.layout.item_info_collect_module, items) {
            override fun convert(helper: BaseViewHolder?, items: UserActionItems?) {
                // Only the name is bound into each row.
                helper?.setText(R.id.tvModuleName, items?.name)
            }
        }
        rv_collection_list.layoutManager = LinearLayoutManager(this)
        rv_collection_list.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            this.onItemClick(adapter, view, position)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes the adapter holds only UserActionItems.
        val item = adapter.getItem(position) as UserActionItems
        val bundle = Bundle()
        bundle.putString("userActionCode", item.code)
        bundle.putString("userActionName", item.name)
        gStartActivity(PersonalInfoCollectDetailActivity::class.java, bundle)
    }

    fun observeModules() {
        viewModel?.userActionItemsLiveData?.observe(this, Observer<List<UserActionItems>> {
            onModulesChanged(it)
        })
    }

    private fun onModulesChanged(it: List<UserActionItems>?) {
        adapter?.setNewData(it)
    }

    fun loadModules() {
        // Requests the items with an empty first argument and the DEFAULT time filter, code 0.
        viewModel?.loadItemLogs("", CollectTimeType.DEFAULT.value)
    }

}
