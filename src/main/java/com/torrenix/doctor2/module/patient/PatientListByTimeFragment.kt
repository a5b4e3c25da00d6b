/*
 * Shows the shared patient list with date headers built from each patient's createdAt, in the
 * order the LiveData delivers it. The first delivery on a view sets up the layout manager,
 * adapter, header decoration and a divider; later deliveries reuse the adapter through setNewData
 * and only replace the header decoration. onDestroyView clears these fields, so the next view goes
 * through that first-time setup again. Tapping a row opens PatientDetailsActivity for that
 * patient.
 */
package com.torrenix.doctor2.module.patient

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import divider.ItemDividerDecoration

import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.patient.adapter.PatientAdapter
import com.torrenix.doctor2.widget.GroupHeaderDecoration

import app.tracking.DateUtils

/*患者列表管理*/


class PatientListByTimeFragment : MultiFragment() {
    private var adapter: PatientAdapter? = null
    private var layoutManager: LinearLayoutManager?=null
    /**
     * Kept so each later delivery can remove the previous header decoration before adding the new
     * one.
     */
    var decoration: GroupHeaderDecoration? = null

    override fun initData2(bundle: Bundle?) {
        super.initData2(bundle)
    }

    override fun createView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_patient_list_manage, null)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The observer is bound to the view lifecycle, so it stops when this fragment's view is
        // gone. The null check below skips deliveries without a list view.
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(viewLifecycleOwner, Observer<List<Patient>> {
            if ( this@PatientListByTimeFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)==null) {
                return@Observer
            }
            // An existing adapter means this view is already set up, so only data and headers are
            // refreshed and the first divider stays.
            if (adapter != null) {
                adapter?.setNewData(it)
                if(it!=null){
                    if (decoration != null) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(decoration!!)
                    }
                    // One date string per row, index for index with the list just passed to
                    // setNewData.
                    val list: MutableList<String> = ArrayList()
                    for ( item in it){
                        val format: String = DateUtils.getDateToString(item.createdAt)
                        list.add(format)
                    }
                    decoration = GroupHeaderDecoration(context, list)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration!!)
                }
            } else {
                // First delivery for this view: the layout manager is made here, not in
                // onViewCreated, so it is set only once per view.
                layoutManager=LinearLayoutManager(context)
                layoutManager!!.setOrientation(LinearLayoutManager.VERTICAL)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
                adapter = PatientAdapter(it, true)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                if(it!=null){
                    val list: MutableList<String> = ArrayList()
                    for ( item in it){
                        val format: String = DateUtils.getDateToString(item.createdAt)
                        list.add(format)
                    }
                    decoration = GroupHeaderDecoration(context, list)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration!!)
                    // Added only on this setup path, so each RecyclerView gets a single divider.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ItemDividerDecoration(context, 1, -0xa0a0b, 1))
                }
            }
            adapter?.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者"))
            // Registered again on each delivery; reads the tapped row from the fragment's adapter
            // field and passes its id, the serialized patient and a source label to the details
            // screen.
            adapter?.setOnItemClickListener { adapter, view, position ->
                val data = this@PatientListByTimeFragment.adapter!!.data[position]
                if (data != null) {
                    val bundle = Bundle()
                    bundle.putString("patientId", data.patientId)
                    bundle.putSerializable("patient", data)
                    bundle.putString("from", "患者管理页")
                    val intent = Intent(requireActivity(), PatientDetailsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Clearing the fields sends the next view's first delivery down the setup branch; otherwise
     * its new RecyclerView would get no layout manager, adapter or divider, since the refresh
     * branch sets none of them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        layoutManager = null
        decoration = null
    }
}
