/*
 * Base fragment for the share-to-patient lists: it inflates its content view once, reuses it, and
 * turns a patient list into a RecyclerView with group headers whose labels depend on a sort mode.
 * Subclasses call initRecyclerView from onViewCreated. They then feed data either to showPatients,
 * which binds the list as given, or to loadPatients, which first tags each patient with a letter,
 * sorts the list and fills the side bar. Every view lookup goes through findCachedView, and
 * onDestroyView clears that cache so a recreated view is looked up again.
 */
package com.torrenix.doctor2.module.work.share.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.DateUtils
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.basics.view.widget.SideBar as WaveSideBar
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.patient.PatientLetterComparator
import com.torrenix.doctor2.module.patient.PinYinHelper
import com.torrenix.doctor2.module.work.share.ShareToPatientActivity
import com.torrenix.doctor2.module.work.share.adapter.MyPatientAdapter
import com.torrenix.doctor2.widget.GroupHeaderDecoration
import com.torrenix.library.base.AbsBaseFragment
import http.HttpClient
import java.util.Collections
import java.util.Locale

/**
* PatientMultiFragment
*
* @description PatientMultiFragment
*/
abstract class PatientMultiFragment : AbsBaseFragment() {

    private val tag = "PatientMultiFragment"
    private var adapter: MyPatientAdapter? = null

    /**
     * 布局管理器
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * 主view
     */
    private var contentView: View? = null

    /**
     *  头部管理器
     */
    private var itemDecoration: GroupHeaderDecoration? = null

    /**
     *  排序的比较器
     */
    private var letterComparator: PatientLetterComparator? = null

    /**
     *  排序方式：通讯录排序
     */
    private val contactSortMode = 1

    /**
     * 排序方式：创建时间
     */
    internal val createdSortMode = 2

    /**
     * 排序方式：首字母
     */
    internal val letterSortMode = 3

    /**
     *  分组排序【用户列表数据排序：首字母】
     */
    private fun sortPatientsByLetter(date: MutableList<Patient>): List<Patient> {
        val data: MutableList<Patient> = ArrayList()
        for (i in date.indices) {
            val py = PinYinHelper.toPinYin(date[i].name)
            // Patients whose name gives an empty pinyin are left out, so the result can be shorter
            // than the input.
            if (py.isNotEmpty()) {
                val letter = py.substring(0, 1).uppercase(Locale.getDefault())
                // A pinyin starting with "w" tags the patient "W", and one starting with a digit
                // tags it "#". The tag is written into the Patient object itself.
                if (letter.matches(Regex("[A-Z]"))) {
                    date[i].letters = letter.uppercase(Locale.getDefault())
                } else {
                    date[i].letters = "#"
                }
                data.add(date[i])
            }
        }
        Collections.sort(data, letterComparator)
        return data
    }

    /**
     *  导航条字母的目录 【用户列表数据排序：首字母】
     */
    private fun collectLetters(date: MutableList<Patient>): List<String> {
        //存放所有的index字母目录
        val letterSections: MutableList<String> = ArrayList()
        // This expects a list already filtered by sortPatientsByLetter, since an empty pinyin
        // would make substring(0, 1) throw.
        var i = 0
        // Keys keep their first-seen order, so sorted input tagged A, A, B, # yields [A, B, #].
        val map: MutableMap<String, String> = LinkedHashMap()
        while (i < date.size) {
            val py = PinYinHelper.toPinYin(date[i].name)
            val letter = py.substring(0, 1).uppercase(Locale.getDefault())
            if (letter.matches(Regex("[A-Z]"))) {
                date[i].letters = letter.uppercase(Locale.getDefault())
            } else {
                date[i].letters = "#"
            }

            //这里采用去重逻辑，很重要
            map[date[i].letters] = date[i].letters

            i++
        }
        val keys = map.keys.toMutableList()
        Collections.sort(keys)
        letterSections.addAll(map.keys)
        return letterSections
    }

    fun showPatients(patients: List<Patient>, sortMode: Int) {
        bindPatients(patients, sortMode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A missing state is replaced with an empty Bundle, so onContentCreated never receives
        // null.
        val bundle = savedInstanceState ?: Bundle()

        super.onCreateView(inflater, container, bundle)

        if (activity !is MultiActivity) {
            throw RuntimeException("[MultiFragment] must be displayed in [MultiActivity] ! ")
        }

        // The content view is inflated once per fragment instance, and later view creations reuse
        // it together with its RecyclerView.
        if (contentView == null) {
            contentView = inflateContentView(inflater)
            onContentCreated(bundle)
        }

        return contentView!!.apply {
            // The reused view is detached from its previous parent, because adding a view that
            // still has a parent throws.
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        HttpClient.instance.unregister(this)
        clearViewCache()
    }

    /**
     * 通讯录排序
     */
    fun getContactSortModeValue():Int{
        return contactSortMode
    }

    /**
     * 初始化列表
     */
    fun initRecyclerView(){
        // The body runs only once, since the reused RecyclerView keeps this manager.
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context)
            layoutManager!!.orientation = RecyclerView.VERTICAL
            findCachedView<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager
        }
    }

    /**
     * 用户列表数据绑定
     * @param patients 用户列表数据
     * @param sortMode 排序方式
     */
    fun bindPatients(patients: List<Patient>, sortMode: Int) {
        // The method returns without binding when there is no view yet.
        if (findCachedView<RecyclerView>(R.id.recyclerView) == null) {
            return
        }
        adapter = MyPatientAdapter(patients)
        findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        // The previous header decoration is removed first, so old headers are not drawn on top of
        // the new ones.
        if (itemDecoration != null) {
            findCachedView<RecyclerView>(R.id.recyclerView)!!.removeItemDecoration(itemDecoration!!)
        }
        val dateTags: MutableList<String> = ArrayList()
        // In contact mode only patients with a lastContactTime get a tag, so the tag list can have
        // fewer entries than the patient list. An unknown sort mode leaves the tag list empty.
        if (sortMode == contactSortMode) {
            for (p in patients) {
                if (p.lastContactTime != null) {
                    val str = DateUtils.DateToYMDString2(p.lastContactTime)
                    dateTags.add(str)
                }
            }
        } else if (sortMode == createdSortMode) {
            for (p in patients) {
                val str = DateUtils.getDateToString(p.createdAt)
                dateTags.add(str)
            }
        } else if (sortMode == letterSortMode) {
            for (p in patients) {
                val str = p.letters
                dateTags.add(str)
            }
        }
        itemDecoration = GroupHeaderDecoration(context, dateTags, resources.getColor(R.color.color_999999))
        findCachedView<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(itemDecoration!!)
        adapter?.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者"))
        // The handler casts the host to ShareToPatientActivity, so any other host activity throws
        // on the first click.
        adapter?.setOnItemClickListener { _, _, position ->
            (activity as ShareToPatientActivity).onPatientSelected(adapter!!.data[position] as Patient)
        }
    }

    /**
     * 根据字母，定位到指定的位置
     */
    fun scrollToLetter(letter: String) {
        if (adapter != null) {
            // The lookup uses the code of the letter's first character. A result of -1 means no
            // row matches and nothing scrolls, and offset 0 puts the found row at the top.
            val position = adapter!!.getPositionByLetter(letter[0].code)
            if (position != -1) {
                layoutManager!!.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    /**
     * 加载用户列表【用户列表数据排序：首字母】
     */
    fun loadPatients(patients: List<Patient>, sortMode: Int) {
        if (findCachedView<RecyclerView>(R.id.recyclerView) == null) {
            return
        }
        if (letterComparator == null) {
            letterComparator = PatientLetterComparator()
        }
        //分组排序【用户列表数据排序：首字母】
        val patients2 = sortPatientsByLetter(patients.toMutableList())

        // The input was copied before sorting, so the caller's list order is untouched. The side
        // bar is shown and filled only when some patient is kept, and nothing here hides it again.
        if (patients2.isNotEmpty()) {
            findCachedView<WaveSideBar>(R.id.sideBar)!!.visibility = View.VISIBLE
            //导航条字母的目录 【用户列表数据排序：首字母】
            findCachedView<WaveSideBar>(R.id.sideBar)!!.setLetters(collectLetters(patients2.toMutableList()))
        }
        bindPatients(patients2.toMutableList(), sortMode)
    }

    /**
     * 内容视图创建完成
     */
    protected open fun onContentCreated(bundle: Bundle?){}

    /**
     * 填充内容布局
     */
    abstract fun inflateContentView(inflater: LayoutInflater): View?


    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * 清除视图缓存
     */
    open fun clearViewCache(){
        viewCache.clear()
    }

    /**
     * 查找缓存的view
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T : View> findCachedView(viewId: Int): T? {
        // A found view is stored by its id, while a miss returns null and is not stored. Because
        // the cast is unchecked, a wrong T fails only where the caller uses the result.
        return (viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }) as T?
    }

}
