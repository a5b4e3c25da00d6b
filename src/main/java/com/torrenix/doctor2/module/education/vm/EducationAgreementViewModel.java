/*
 * Fetches a project's agreement details and a file's URL, and submits a drawn signature,
 * publishing each result through its own LiveData for the UI to observe. Each method sends one
 * asynchronous request through HttpClient, handled by a GCallback tied to the shared no-op
 * NetListener. On reply it posts the payload when the business code is 2000. On any other code or
 * a transport error it shows a toast and posts a failure value: null for the two loads and an
 * empty string for signing.
 */
package com.torrenix.doctor2.module.education.vm;

import androidx.lifecycle.MutableLiveData;

import json.JsonObjectBuilder;
import http.HttpClient;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainerV2;
import com.torrenix.doctor2.module.education.bean.AgreementInfo;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;

public class EducationAgreementViewModel extends BizViewModel {

    /**
     * null marks a failed load; postValue is used because the callbacks may arrive off the main
     * thread.
     */
    public final MutableLiveData<AgreementInfo> agreementData = new MutableLiveData<>();
    public final MutableLiveData<String> signResult = new MutableLiveData<>();
    public final MutableLiveData<String> fileUrl = new MutableLiveData<>();

    /**
     * Shared by all three requests; every hook does nothing and isCancel always returns false, so
     * the callback never reports itself cancelled.
     */
    private NetListener callback = new NetListener() {

        @Override
        public void onNetStart(NetworkParam networkParam) {

        }

        @Override
        public void onNetError(NetworkParam networkParam) {

        }

        @Override
        public void onNetEnd(NetworkParam networkParam) {

        }

        @Override
        public boolean isCancel() {
            return false;
        }
    };

    /**
     * Sends a GET with projectId as a query parameter; the result, or null on failure, goes to
     * agreementData.
     */
    public void loadAgreement(String projectId) {
        String url = ApiHosts.getAiLiveApiUrl("/live/projectEntranceSetting/appProjectAgreement");
        GetRequest<BizContainerV2<AgreementInfo>> request = HttpClient.<BizContainerV2<AgreementInfo>>get(url)
                .params("projectId", projectId);
        request.execute(new GCallback<BizContainerV2<AgreementInfo>>(callback, true) {
            @Override
            public void onGSuccess(GResponse<BizContainerV2<AgreementInfo>> response) {
                // 2000 is the only success code; the "" + prefix turns a null message into the
                // text "null" rather than passing null to showToast.
                if (2000 == response.data.code) {
                    agreementData.postValue(response.data.data);
                } else {
                    showToast("" + response.data.message);
                    agreementData.postValue(null);
                }
            }

            @Override
            protected void onGError(int code, String error) {
                super.onGError(code, error);
                showToast("" + error);
                agreementData.postValue(null);
            }
        });
    }


    /**
     * Asks the server for the URL of the file identified by mid; observers of fileUrl get the URL
     * string, or null on failure.
     */
    public void loadFileUrl(String mid) {
        String url = ApiHosts.getAiLiveApiUrl("/api/v2/ess/describeFileUrl");
        GetRequest<BizContainerV2<String>> request = HttpClient.<BizContainerV2<String>>get(url)
                .params("mid", mid);
        request.execute(new GCallback<BizContainerV2<String>>(callback, true) {
            @Override
            public void onGSuccess(GResponse<BizContainerV2<String>> response) {
                if (2000 == response.data.code) {
                    fileUrl.postValue(response.data.data);
                } else {
                    showToast("" + response.data.message);
                    fileUrl.postValue(null);
                }
            }

            @Override
            protected void onGError(int code, String error) {
                super.onGError(code, error);
                showToast("" + error);
                fileUrl.postValue(null);
            }
        });
    }

    /**
     * fileStr must be bare base64 PNG data without any prefix, because the prefix is added below;
     * the result, or "" on failure, goes to signResult.
     */
    public void signContract(String projectItemId, String contractId, String fileStr) {
        String url = ApiHosts.getAiLiveApiUrl("/live/contractSignedUser");
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("projectItemId", projectItemId);
        builder.addString("contractId", contractId);
        // For example, fileStr "iVBOR..." is sent as "data:image/png;base64,iVBOR...", a complete
        // data URI.
        builder.addString("signatureUrl", "data:image/png;base64," + fileStr);
        // Unlike the two loads, this request is tagged with the view model and sends its fields as
        // a JSON body.
        PostRequest<BizContainerV2<String>> request = HttpClient.<BizContainerV2<String>>post(url)
                .upJson(builder.toString())
                .tag(this);
        request.execute(new GCallback<BizContainerV2<String>>(callback, true) {
            @Override
            public void onGSuccess(GResponse<BizContainerV2<String>> response) {
                if (2000 == response.data.code) {
                    signResult.postValue(response.data.data);
                } else {
                    showToast("" + response.data.message);
                    // Failure here is posted as "" rather than null, so observers should treat an
                    // empty string as a failed signing.
                    signResult.postValue("");
                }
            }

            @Override
            protected void onGError(int code, String error) {
                super.onGError(code, error);
                showToast("" + error);
                signResult.postValue("");
            }
        });
    }

}
