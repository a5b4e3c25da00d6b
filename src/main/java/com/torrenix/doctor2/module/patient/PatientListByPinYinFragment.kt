/*
 * Shows the shared patient list grouped and indexed by the first letter of each name's pinyin.
 * Each delivery from PatientListViewModel's patientLiveData is passed through sortPatientId, which
 * stamps every kept patient with a letters tag and sorts them. collectLetterIndex turns those tags
 * into the side bar's letters, and the same tags feed a GroupHeaderDecoration for section headers.
 * Touching a side bar letter calls scrollToLetter, which asks the adapter for that letter's row.
 * The adapter, layout manager and decoration fields are shared between the observer, the side bar
 * listener and the row click handler.
 */
package com.torrenix.doctor2.module.patient

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import divider.ItemDividerDecoration

import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.basics.view.widget.SideBar as WaveSideBar
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.patient.adapter.PatientAdapter
import com.torrenix.doctor2.widget.GroupHeaderDecoration

import java.util.Locale

import kotlinx.coroutines.launch

/*患者列表管理*/


class PatientListByPinYinFragment : MultiFragment() {
    private var adapter: PatientAdapter? = null
    private var layoutManager: LinearLayoutManager?=null
    /**
     * Created in onViewCreated before the observer is registered, so it is set by the time
     * sortPatientId hands it to Collections.sort.
     */
    private var pinYinComparator: PatientLetterComparator? = null
    /**
     * Kept so a later delivery can remove the previous header decoration before adding one built
     * from the new list, which keeps headers from stacking.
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
        pinYinComparator = PatientLetterComparator()
        layoutManager= LinearLayoutManager(context)
        layoutManager!!.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        PatientListViewModel.getPatientListViewModelInstance().patientLiveData.observe(viewLifecycleOwner, Observer<List<Patient>> {
            // Skips deliveries that arrive while this fragment has no view holding the list.
            if ( this@PatientListByPinYinFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)==null) {
                return@Observer
            }
            PatientListViewModel.getPatientListViewModelInstance().viewModelScope.launch {
                // A null delivery stays null and goes to the adapter as a null list, with no side
                // bar update.
                var patientList=if(it!=null){
                    sortPatientId(it)
                }else {
                    null
                }
                // The side bar is shown and refilled only when at least one patient survives
                // sorting; otherwise it is left as it was.
                if(patientList!=null&&patientList.isNotEmpty()){
                    requireView().findViewById<WaveSideBar>(R.id.sideBar).visibility=View.VISIBLE
                    val letters = collectLetterIndex(patientList)
                    requireView().findViewById<WaveSideBar>(R.id.sideBar).setLetters(letters)
                }
                // Both branches build a new adapter; this one also takes the old header decoration
                // off first.
                if (adapter != null) {
                    adapter = PatientAdapter(patientList, true)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    if(patientList!=null){
                        if (decoration != null) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(decoration!!)
                        }
                        // Counted after the old header is removed, so zero means no decoration,
                        // divider included, is left on this RecyclerView, as on a newly created
                        // view; then a divider is added, otherwise the earlier one stays.
                        val needsDivider = requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0
                        // One letters tag per row, index for index with the adapter's sorted list.
                        val list: MutableList<String> = ArrayList()
                        for ( item in patientList){
                            list.add(item.letters)
                        }
                        decoration = GroupHeaderDecoration(context, list)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration!!)
                        if (needsDivider) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ItemDividerDecoration(context, 1, -0xa0a0b, 1))
                        }
                    }
                } else {
                    adapter = PatientAdapter(patientList, true)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    if(patientList!=null){
                        val list: MutableList<String> = ArrayList()
                        for ( item in patientList){
                            list.add(item.letters)
                        }
                        decoration = GroupHeaderDecoration(context, list)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration!!)
                        // The divider is added once per RecyclerView, so later
                        // deliveries do not add it again.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ItemDividerDecoration(context, 1, -0xa0a0b, 1))
                    }
                }
                adapter?.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者"))
                // The row is read through the fragment's adapter field, not the lambda parameter
                // of the same name, and its id, the serialized patient and a source label go to
                // PatientDetailsActivity.
                adapter?.setOnItemClickListener { adapter, view, position ->
                    val data = this@PatientListByPinYinFragment.adapter!!.data[position]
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
            }
        })

        // Each touched letter is passed straight to scrollToLetter.
        requireView().findViewById<WaveSideBar>(R.id.sideBar).setOnTouchLetterChangeListener { letter: String ->
            scrollToLetter(
                letter
            )
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Returns a new list holding only patients whose pinyin is non-empty, each tagged with its
     * uppercase first letter, or "#" when that character is not A–Z; pinyin "li" gives "L", one
     * starting with a digit gives "#". The input patients are changed in place, and the result is
     * sorted with pinYinComparator.
     */
    private fun sortPatientId(date: List<Patient>): MutableList<Patient> {
        val nameList = java.util.ArrayList<Patient>()
        for (i in date.indices) {
            val str = PinYinHelper.toPinYin(date[i].name)
            // Skipped patients never reach the adapter or collectLetterIndex, which takes
            // substring(0, 1) with no length check and so needs non-empty pinyin.
            if (str.isEmpty()) continue
            var tag = str.substring(0, 1).uppercase(Locale.getDefault())
            if (tag.matches("[A-Z]".toRegex())) {
                date[i].letters = tag.uppercase(Locale.getDefault())
            } else {
                date[i].letters = "#"
            }
            nameList.add(date[i])
        }
        java.util.Collections.sort(nameList, pinYinComparator)
        return nameList
    }

    /**
     * Recomputes the same tags as sortPatientId and collects distinct ones as LinkedHashMap keys,
     * so the result keeps first-seen order; on the sorted list that is the order of the groups,
     * e.g. tags L, L, W, # give [L, W, #].
     */
    private fun collectLetterIndex(date: MutableList<Patient>): MutableList<String> {
        val letters = java.util.ArrayList<String>()
        val letterTag: MutableMap<String, String> = LinkedHashMap()
        for (i in date.indices) {
            val str = PinYinHelper.toPinYin(date[i].name)
            var tag = str.substring(0, 1).uppercase(Locale.getDefault())
            if (tag.matches("[A-Z]".toRegex())) {
                date[i].letters = tag.uppercase(Locale.getDefault())
            } else {
                date[i].letters = "#"
            }
            letterTag[date[i].letters] = date[i].letters
        }

        java.util.Collections.sort(letterTag.keys.toMutableList())
        return letterTag.keys.toMutableList()
    }

    /**
     * Passes the first character's code, e.g. "W" as 87, to the adapter; -1 means no row carries
     * that tag and the list does not move, otherwise the row is scrolled to the top with no
     * offset.
     */
    private fun scrollToLetter(letter: String) {
        if (adapter != null) {
            val position = adapter!!.findLetterPosition(letter[0].code)
            if (position != -1) {
                layoutManager!!.scrollToPositionWithOffset(position, 0)
            }
        }
    }

}
