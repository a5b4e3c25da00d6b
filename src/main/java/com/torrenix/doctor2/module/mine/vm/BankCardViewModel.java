/*
 * Drives the bank-card screens: it validates input, posts JSON requests to add, update, unbind,
 * look up and list cards, and publishes the outcomes through three LiveData fields. Add, update
 * and unbind all report through bankCardResult as a Result2, with code 0 for success and -1 for
 * failure. The list and detail fields also act as caches: each load method re-posts the held value
 * instead of calling the network when allowed. Every request is tagged with this view model.
 */
package com.torrenix.doctor2.module.mine.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.mine.bean.BankCard;

import json.JsonObjectBuilder;
import http.HttpClient;

import java.util.List;

public class BankCardViewModel extends BizViewModel {

    /**
     * A listener with empty hooks that never reports itself as cancelled. It is passed to every
     * GCallback in this class.
     */
    private NetListener netCallback = new NetListener() {
        @Override
        public boolean isCancel() {
            return false;
        }

        @Override
        public void onNetStart(NetworkParam tag) {

        }

        @Override
        public void onNetEnd(NetworkParam tag) {

        }

        @Override
        public void onNetError(NetworkParam tag) {

        }
    };

    /**
     * Holds null until the first successful load and after any failed load, so
     * loadBankCardList(true) sends a request in those states.
     */
    public final MutableLiveData<List<BankCard.Item>> bankCardList = new MutableLiveData<>();//用于银行卡列表缓存，当为空或强制刷新时发起网络请求
    public final MutableLiveData<BankCard.Detail> bankCardDetail = new MutableLiveData<>();//用于银行卡详情信息获取接口
    /**
     * Shared by save and unbind, so an observer cannot tell which operation produced a result
     * except by its message.
     */
    public final MutableLiveData<Result2<Object>> bankCardResult = new MutableLiveData<>();//用于银行卡添加、修改和解绑接口


    /**
     * A null id means add and any non-null id means update; the id also picks the endpoint name.
     * Empty input shows a toast and returns without posting to bankCardResult.
     */
    public void saveBankCard(Integer id, String holderName, String bankCardNo) {

        if (TextUtils.isEmpty(holderName)) {
            showToast("持卡人不能为空");
            return;
        }

        if (TextUtils.isEmpty(bankCardNo)) {
            showToast("银行卡号不能为空");
            return;
        }


        boolean isAdd = (id == null);

        //请求参数
        JsonObjectBuilder params = new JsonObjectBuilder();

        // Both branches send operatorId; only an update adds the card id, which the add endpoint
        // does not receive.
        if (isAdd) {
            params.addString("operatorId", UserManager.getInstance().getUser().getUserId());
        } else {
            params.addNumber("id", id);
            params.addString("operatorId", UserManager.getInstance().getUser().getUserId());
        }
        params.addString("name", holderName);
        params.addString("cardNumber", bankCardNo);


        // The second argument is the operation name chosen from isAdd: id null gives
        // "addWeBankCard", and id 5 gives "updWeBankCard".
        String url = ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/info/doctorMyInfoService",
                isAdd ? "addWeBankCard"
                        : "updWeBankCard");


        HttpClient.post(url)
                .upJson(params.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<Object>>(netCallback, true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of a null message.
                        bankCardResult.postValue(new Result2<>(-1, "" + message, null));
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<Object>> response) {
                        // A non-empty error string is treated as a failure and routed through
                        // onGError, so observers get code -1 with that string as the message.
                        String error = BizContainer.checkError(response, false);
                        if (!TextUtils.isEmpty(error)) {
                            onGError(-1, error);
                            return;
                        }
                        bankCardResult.postValue(new Result2<>(0, isAdd ? "添加银行卡成功" : "变更银行卡信息成功", null));
                    }
                });

    }

    /**
     * Validates the same two fields as saveBankCard and sends no card id; the card is identified
     * only by holder name and number.
     */
    public void unbindBankCard(String holderName, String bankCardNo) {

        if (TextUtils.isEmpty(holderName)) {
            showToast("持卡人不能为空");
            return;
        }

        if (TextUtils.isEmpty(bankCardNo)) {
            showToast("银行卡号不能为空");
            return;
        }

        //请求参数
        JsonObjectBuilder params = new JsonObjectBuilder();
        params.addString("operatorId", UserManager.getInstance().getUser().getUserId());
        params.addString("name", holderName);
        params.addString("cardNumber", bankCardNo);


        String url = ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/info/doctorMyInfoService/unbindWeBankCard");


        HttpClient.post(url)
                .upJson(params.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<Object>>(netCallback, true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        bankCardResult.postValue(new Result2<>(-1, "" + message, null));
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<Object>> response) {
                        String error = BizContainer.checkError(response, false);
                        if (!TextUtils.isEmpty(error)) {
                            onGError(-1, error);
                            return;
                        }
                        bankCardResult.postValue(new Result2<>(0, "解绑成功", null));
                    }
                });
    }

    /**
     * Uses the cached detail only when loadFromCache is true and the card numbers match, ignoring
     * case. A missing cache or card number becomes "None", and a null bankCardNo never matches, so
     * these cases go to the network.
     */
    public void loadBankCardDetail(Boolean loadFromCache, String bankCardNo) {
        BankCard.Detail cache = bankCardDetail.getValue();
        String cacheCardNo = cache == null || cache.cardNumber == null ? "None" : cache.cardNumber;
        if (cacheCardNo.equalsIgnoreCase(bankCardNo) && loadFromCache) {
            //从缓存取
            bankCardDetail.postValue(cache);
            return;
        }
        //请求参数
        JsonObjectBuilder params = new JsonObjectBuilder();
        params.addString("cardNumber", bankCardNo);


        String url = ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/info/doctorMyInfoService/findCenterBankCardBin");

        HttpClient.post(url)
                .upJson(params.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<BankCard.Detail>>(netCallback, true) {

                    @Override
                    public void onGSuccess(GResponse<BizContainer<BankCard.Detail>> response) {
                        // On an error only a toast is shown and nothing is posted, so
                        // bankCardDetail keeps the detail of the previous card.
                        String error = BizContainer.checkError(response, true);
                        if (!TextUtils.isEmpty(error)) {
                            showToast(error);
                            return;
                        }
                        //更新缓存
                        bankCardDetail.postValue(response.data.data);
                    }
                });
    }

    /**
     * Any non-null list counts as a cache hit, including an empty one; only null forces a request
     * when loadFromCache is true.
     */
    public void loadBankCardList(boolean loadFromCache) {
        List<BankCard.Item> list = bankCardList.getValue();
        if (list != null && loadFromCache) {
            bankCardList.postValue(list);
            return;
        }
        //请求参数
        JsonObjectBuilder params = new JsonObjectBuilder();
        params.addString("operatorId", UserManager.getInstance().getUser().getUserId());


        String url = ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/info/doctorMyInfoService/findWeBankCardAll");

        HttpClient.post(url)
                .upJson(params.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<List<BankCard.Item>>>(netCallback,true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        showToast("" + message);
                        // Posting null on failure clears the cache, so the next call fetches again
                        // even when loadFromCache is true.
                        bankCardList.postValue(null);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<List<BankCard.Item>>> response) {
                        String error = BizContainer.checkError(response);
                        if (!TextUtils.isEmpty(error)) {
                            showToast(error);
                            bankCardList.postValue(null);
                            return;
                        }
                        bankCardList.postValue(response.data.data);
                    }
                });

    }


    /**
     * An immutable result carrier: all three fields are final and set once by the constructor.
     * Callers here pass null for data.
     */
    public static class Result2<T> {
        public final int code;
        public final String message;
        public final T data;

        public Result2(int code, String message, T data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }


}
