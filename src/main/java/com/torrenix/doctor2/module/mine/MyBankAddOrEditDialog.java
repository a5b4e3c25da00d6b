/*
 * Bottom-sheet form for adding or editing a bank card, backed by a BankCardViewModel shared with
 * the host activity. showItem fills the form from an item, or blanks it for BankCard.ADD_CARD.
 * Leaving the card-number field requests card details, which fill the bank and type fields.
 * Confirm calls saveBankCard, and a zero-code result reloads the list and closes the sheet.
 * Observers live only between show and dismiss, and values already present at show are skipped
 * once.
 */
package com.torrenix.doctor2.module.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.mine.bean.BankCard;
import com.torrenix.doctor2.module.mine.vm.BankCardViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.ToastUtils;

public class MyBankAddOrEditDialog extends BottomSheetDialog implements View.OnClickListener  {

    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.card_user)
    EditText card_user;
    @BindView(R.id.card_num)
    TextView card_num;
    @BindView(R.id.card_bank)
    EditText card_bank;
    @BindView(R.id.card_type)
    EditText card_type;

    /**
     * Either the BankCard.ADD_CARD sentinel, which is compared by reference, or a card being
     * edited; onClick reads it, so showItem must run before any click.
     */
    private BankCard.Item currentItem;
    InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted chunk is matched, not the whole text. Returning null keeps the
            // chunk as typed, and "" drops it, so a chunk with a digit is rejected entirely.
            Pattern p = Pattern.compile("[a-zA-Z|\\u4e00-\\u9fa5 ·.·•·・]+");
            Matcher m = p.matcher(source.toString());
            if (m.matches()) return null;
            return "";
        }
    };

    private BankCardViewModel viewModel;

    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // This removes only this dialog's observers from these two LiveData.
            viewModel.bankCardDetail.removeObserver(detailObserver);
            viewModel.bankCardResult.removeObserver(resultObserver);
        }
    };
    FragmentActivity activity;
    /**
     * Values present at show time. Each is matched by identity once and then cleared, so the next
     * value, even the same instance, is handled.
     */
    private Object staleDetail;
    private Object staleResult;
    DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // Observers are added on each show and removed on dismiss so repeated shows don't
            // stack them. A value already set before this show is ignored when redelivered.
            staleDetail = viewModel.bankCardDetail.getValue();
            staleResult = viewModel.bankCardResult.getValue();
            // The activity is the lifecycle owner, not the dialog, so the removal in
            // dismissListener is what ends these observations.
            viewModel.bankCardDetail.observe(activity, detailObserver);
            viewModel.bankCardResult.observe(activity, resultObserver);
        }
    };

    public MyBankAddOrEditDialog(FragmentActivity context) {
        super(context, R.style.BottomSheetTransparent);
        super.setCancelable(true);
        super.setContentView(R.layout.v2_mybank_add);
        ButterKnife.bind(this);
        viewModel = BizViewModel.of(context, BankCardViewModel.class);
        // Losing focus on the card number requests details for the current text, even when it is
        // empty.
        card_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) return;
                viewModel.loadBankCardDetail(true, card_num.getText().toString());
            }
        });
        this.activity = context;
        setOnShowListener(showListener);
        setOnDismissListener(dismissListener);
        // nameFilter runs before the 20-character limit, so rejected chunks never count toward it.
        card_user.setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(20 ) {}});
        card_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str1 = s.toString();
                // The replacements run in order, so the three-character sequence is replaced
                // before its single marks; "A.B" becomes "A・B". setText fires this watcher again,
                // but that pass finds nothing to change and stops.
                String str2 = str1.replace("·.·", "・").replace("•", "・").replace("·", "・")
                        .replace("•", "・").replace(".", "・");
                if( !str1.equals(str2) ){
                    card_user.setText(str2);
                    // setText resets the cursor, so it is moved back to the end.
                    card_user.setSelection(str2.length());
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Hides the keyboard with card_num's window token before the sheet closes.
        InputMethodManager manager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(manager != null)
            manager.hideSoftInputFromWindow(card_num.getWindowToken(), 0);
        super.dismiss();
    }

    public void showItem(BankCard.Item item) {
        // show runs first so showListener records stale values and attaches observers before the
        // fields are filled.
        super.show();
        currentItem = item;
        if (currentItem == BankCard.ADD_CARD) {
            titleText.setText("添加银行卡");
            card_user.setText("");
            card_num.setText("");
            card_bank.setText("");
            card_type.setText("");
        } else {
            titleText.setText("变更银行卡信息");
            // Null item fields become empty text rather than being passed to setText.
            card_user.setText(currentItem.name == null ? "" : currentItem.name);
            card_num.setText(currentItem.cardNumber == null ? "" : currentItem.cardNumber);
            card_bank.setText(currentItem.bank == null ? "" : currentItem.bank);
            card_type.setText(currentItem.cardType == null ? "" : currentItem.cardType);
        }
    }

    private final Observer resultObserver = new Observer<BankCardViewModel.Result2>() {
        @Override
        public void onChanged(BankCardViewModel.Result2 result) {
            if (result == staleResult) {
                staleResult = null;
                return;
            }
            // Every new result is toasted. Concatenation shows a null message as "null".
            ToastUtils.showToast(getContext(), "" + result.message);
            // Code 0 is success: the list is reloaded and dismiss fires dismissListener, which
            // removes this observer.
            if (result.code == 0) {
                viewModel.loadBankCardList(false);
                dismiss();
            }
        }
    };
    private final Observer detailObserver = new Observer<BankCard.Detail>() {
        @Override
        public void onChanged(BankCard.Detail detail) {
            if (detail == staleDetail) {
                staleDetail = null;
                return;
            }
            card_bank.setText(detail.bankName==null?"":detail.bankName);
            // After a field is updated, the cursor moves to its end only if that field has focus,
            // so typing continues where the user is.
            if (card_bank.isFocused()) card_bank.setSelection(card_bank.getText().toString().length());
            card_type.setText(detail.cardType==null?"":detail.cardType);
            if (card_type.isFocused()) card_type.setSelection(card_type.getText().toString().length());
        }
    };
    @SensorsDataInstrumented
    @Override
    @OnClick({R.id.v_btn_left, R.id.v_btn_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_btn_left:
                dismiss();
                break;
            case R.id.v_btn_right:
                // A null id tells saveBankCard to add a card; an edit passes the item's id.
                Integer id = currentItem == BankCard.ADD_CARD ? null : currentItem.id;
                String user = card_user.getText().toString();
                String number = card_num.getText().toString();
                // Only the holder name and card number are compared and sent; the bank and type
                // fields are not passed to saveBankCard.
                if (TextUtils.equals(user, currentItem.name) && TextUtils.equals(number, currentItem.cardNumber)) {
                    ToastUtils.showToast(getContext(), "未修改任何信息");
                    // The early return skips the tracking call at the end, so it is made here too.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                viewModel.saveBankCard(id, user, number);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
