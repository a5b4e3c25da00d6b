/*
 * Shows the shared patient list grouped by the first letter of each name's pinyin, with a side
 * letter bar for jumping. Each list the view model emits goes to loadPatients, which tags, sorts,
 * fills the side bar and binds the adapter. Touching a letter on the bar scrolls the list through
 * scrollToLetter.
 */
package com.torrenix.doctor2.module.work.share.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.view.widget.SideBar as WaveSideBar
import com.torrenix.doctor.R
import kotlinx.coroutines.launch

class MyPatientSortByPinYinFragment : PatientMultiFragment() {

    /**
     * 初始化视图
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(viewLifecycleOwner) { patients ->
            PatientListViewModel.getPatientListViewModelInstance().viewModelScope.launch {
                loadPatients(patients!!, letterSortMode)
            }
        }
        // The `!!` throws if the inflated layout has no view with the sideBar id.
        findCachedView<WaveSideBar>(R.id.sideBar)!!.setOnTouchLetterChangeListener { letter -> scrollToLetter(letter) }
    }

    /**
     * 内容视图填充
     */
    override fun inflateContentView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_my_patient_list_manage, null)
    }

    private val viewCache3: MutableMap<Int, View> = mutableMapOf()

    /**
     * 清除视图缓存
     */
    override fun clearViewCache(){
        viewCache3.clear()
    }

    /**
     * 查找缓存的view
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findCachedView(viewId: Int): T? {
        return (viewCache3[viewId] ?: view?.findViewById<View>(viewId)?.also {
            viewCache3[viewId] = it
        }) as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
 }
