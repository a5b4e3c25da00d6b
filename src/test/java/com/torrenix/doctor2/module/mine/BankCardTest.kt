/*
 * Starting from the me tab's bank-card entry, the test adds a card through the add dialog and
 * finds it listed. It then unbinds the card and finds the add row again.
 */
package com.torrenix.doctor2.module.mine

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J47: from the "me" tab a bank card is added, listed with its bank, and unbound again. */
@RunWith(RobolectricTestRunner::class)
class BankCardTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun addListUnbind() {
        // Tab index 3 with the "/main/mine" route is the me tab. Its bank-card item starts
        // MyBankCardListActivity.
        LoginFlow.click(AppFlow.tab(3, "/main/mine").requireView().findViewById(R.id.mine_mybank_card))
        val cards = AppFlow.follow(MyBankCardListActivity::class.java)
        val list = cards.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        LoginFlow.click(AppFlow.row(list, "添加").findViewById(R.id.ll_card_add))
        // The add dialog is picked by type from every dialog shown. single() fails if there is
        // none of that type or more than one.
        val add = ShadowDialog.getShownDialogs().filterIsInstance<MyBankAddOrEditDialog>().single()
        add.findViewById<TextView>(R.id.card_user)!!.text = "李明"
        add.findViewById<TextView>(R.id.card_num)!!.text = "6228480012345678"
        LoginFlow.click(add.findViewById(R.id.v_btn_right)!!)
        // The returned rows are not used, so these two lines only check that the rows exist. The
        // first one holds a bank and card kind that the test never typed; the second holds the
        // last four digits of the number.
        AppFlow.row(list, "中国农业银行 借记卡")
        AppFlow.row(list, "5678")

        LoginFlow.click(cards.findViewById(R.id.tv_untying))
        // Unbinding asks for confirmation in a dialog, and that dialog is the latest one shown.
        LoginFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm)!!)
        // Once the card is unbound, the list's add row is found again.
        AppFlow.row(list, "添加")
    }
}
