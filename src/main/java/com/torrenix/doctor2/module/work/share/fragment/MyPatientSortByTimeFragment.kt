/*
 * Shows the shared patient list in the order the view model emits it, with headers built from each
 * patient's creation date through the created sort mode.
 */
package com.torrenix.doctor2.module.work.share.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.doctor.R

class MyPatientSortByTimeFragment : PatientMultiFragment()
{
    /**
     * 初始化视图
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content view is reused, so this sets the layout manager only on the first view
        // creation.
        initRecyclerView()
        // The observer's owner is the view lifecycle. A null list value throws.
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(viewLifecycleOwner) { patient -> showPatients(patient!!, createdSortMode) }
    }

    /**
     * 内容视图填充
     */
    override fun inflateContentView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_my_patient_list_manage, null)
    }

    private val viewCache4: MutableMap<Int, View> = mutableMapOf()

    /**
     * 清除视图缓存
     */
    override fun clearViewCache(){
        viewCache4.clear()
    }

    /**
     * 查找缓存的view
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findCachedView(viewId: Int): T? {
        // There is no caching when the view is absent or has no matching id, so a later call tries
        // the lookup again.
        return (viewCache4[viewId] ?: view?.findViewById<View>(viewId)?.also {
            viewCache4[viewId] = it
        }) as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
