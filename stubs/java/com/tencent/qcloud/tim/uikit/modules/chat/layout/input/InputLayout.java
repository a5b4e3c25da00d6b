// Stand-in for TUIKit: the chat input. Built in code; views the app looks up get the app's ids by name
// (ll_stop_smart_inquiry, rvQuickExpression, rvDoctorTool, rlDoctorUtils, tvAddPrescription, tvAddTestingPrescription,
// tvAddFWBPrescription, ll_input, flInputToolBar, layout_input_area, chat_message_input). Sends text, photos, camera shots and
// voice recordings through the chat layout's handler.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IPermissionRequest;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InputLayout extends LinearLayout {
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final LinearLayout smartInquiryLayout, inputArea, morePanel;
    private final TextView addPrescription;
    private final EditText input;
    private final Button holdToTalk;
    private final List<InputMoreActionUnit> actions = new ArrayList<>();
    private boolean photoDisabled, captureDisabled;
    private MessageHandler messageHandler;
    private IPermissionRequest permissionListener;
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        smartInquiryLayout = add(this, new LinearLayout(context), "ll_stop_smart_inquiry");
        add(smartInquiryLayout, text("正在使用智能问诊，点击停止"), null);
        smartInquiryLayout.setVisibility(GONE);
        RecyclerView quick = add(this, new RecyclerView(context), "rvQuickExpression");
        quick.setLayoutManager(new LinearLayoutManager(context));
        quick.setVisibility(GONE);
        add(this, new RecyclerView(context), "rvDoctorTool");
        LinearLayout tools = add(this, new LinearLayout(context), "rlDoctorUtils");
        addPrescription = add(tools, text("开处方"), "tvAddPrescription");
        add(tools, text("开检验单"), "tvAddTestingPrescription");
        add(tools, text("开FWB单"), "tvAddFWBPrescription");
        for (int i = 0; i < tools.getChildCount(); i++) {
            tools.getChildAt(i).setVisibility(GONE);
        }
        LinearLayout inputBox = add(this, new LinearLayout(context), "ll_input");
        inputBox.setOrientation(VERTICAL);
        add(inputBox, new FrameLayout(context), "flInputToolBar");
        inputArea = add(inputBox, new LinearLayout(context), "layout_input_area");
        add(inputArea, text("语音"), null).setOnClickListener(v -> {
            if (permitted(Manifest.permission.RECORD_AUDIO)) switchInputVoice();
        });
        input = add(inputArea, new EditText(context), "chat_message_input");
        input.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holdToTalk = add(inputArea, new Button(context), null);
        holdToTalk.setText("按住说话");
        holdToTalk.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holdToTalk.setVisibility(GONE);
        holdToTalk.setOnTouchListener((v, e) -> record(e.getAction()));
        add(inputArea, text("＋"), null).setOnClickListener(v -> toggleMore());
        add(inputArea, text("发送"), null).setOnClickListener(v -> {
            String content = input.getText().toString();
            if (!TextUtils.isEmpty(content.trim())) {
                send(MessageInfoUtil.buildTextMessage(content));
                input.setText("");
            }
        });
        morePanel = add(this, new LinearLayout(context), null);
        morePanel.setVisibility(GONE);
    }

    private <T extends View> T add(ViewGroup parent, T view, String idName) {
        int id = idName == null ? 0 : getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id != 0) {
            view.setId(id);
        }
        parent.addView(view);
        return view;
    }

    private TextView text(String s) {
        TextView t = new TextView(getContext());
        int pad = ScreenUtil.getPxByDp(8);
        t.setPadding(pad, pad, pad, pad);
        t.setText(s);
        return t;
    }

    private boolean permitted(String permission) {
        return permissionListener == null || permissionListener.onPermissionRequest(permission);
    }

    private void send(MessageInfo msg) {
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    private void toggleMore() {
        morePanel.removeAllViews();
        if (!photoDisabled) add(morePanel, text("图片"), null).setOnClickListener(v -> {
            if (permitted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) startSendPhoto();
        });
        if (!captureDisabled) add(morePanel, text("拍照"), null).setOnClickListener(v -> {
            if (permitted(Manifest.permission.CAMERA)) startCapture();
        });
        for (InputMoreActionUnit unit : actions) {
            TextView t = add(morePanel, text(unit.getTitleId() == 0 ? "" : getContext().getString(unit.getTitleId())), null);
            t.setCompoundDrawablesWithIntrinsicBounds(0, unit.getIconResId(), 0, 0);
            t.setOnClickListener(unit.getOnClickListener());
        }
        morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    private ComponentActivity activity() {
        Context c = getContext();
        while (!(c instanceof ComponentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (ComponentActivity) c;
    }

    public void startSendPhoto() {
        activity().getActivityResultRegistry().register("tuikit_photo", new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) send(MessageInfoUtil.buildImageMessage(uri.toString()));
        }).launch("image/*");
    }

    public void startCapture() {
        activity().getActivityResultRegistry().register("tuikit_capture", new ActivityResultContracts.TakePicturePreview(), bitmap -> {
            if (bitmap == null) return;
            File file = new File(getContext().getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                send(MessageInfoUtil.buildImageMessage(file.getAbsolutePath()));
            } catch (Exception e) {
                ToastUtil.toastShortMessage("保存照片失败");
            }
        }).launch(null);
    }

    /** Switches between typing and hold-to-talk. */
    public void switchInputVoice() {
        boolean voice = holdToTalk.getVisibility() != VISIBLE;
        holdToTalk.setVisibility(voice ? VISIBLE : GONE);
        input.setVisibility(voice ? GONE : VISIBLE);
    }

    private boolean record(int action) {
        try {
            if (action == MotionEvent.ACTION_DOWN) {
                recordFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(recordFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                recordStart = System.currentTimeMillis();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                // Duration is whole seconds rounded down with a floor of 1, so a 0.4 s press goes
                // out as a 1 s clip and a 2.9 s press as 2 s; this stub sends every recording,
                // even on ACTION_CANCEL, with none of TUIKit's too-short or slide-up-to-cancel
                // checks.
                int seconds = (int) Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
                send(MessageInfoUtil.buildAudioMessage(recordFile.getAbsolutePath(), seconds));
            }
        } catch (Exception e) {
            if (recorder != null) recorder.release();
            recorder = null;
            ToastUtil.toastShortMessage("录音失败");
        }
        return true;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setOnPermissionListener(IPermissionRequest listener) {
        permissionListener = listener;
    }

    public void addAction(InputMoreActionUnit action) {
        actions.add(action);
    }

    public void disableSendPhotoAction(boolean disable) {
        photoDisabled = disable;
    }

    public void disableCaptureAction(boolean disable) {
        captureDisabled = disable;
    }

    /** The stand-in has no emoji panel. */
    public void disableEmojiInput(boolean disable) {
    }

    /** The stand-in offers no file action. */
    public void disableSendFileAction(boolean disable) {
    }

    /** The stand-in offers no video action. */
    public void disableVideoRecordAction(boolean disable) {
    }

    /** true while a smart inquiry runs: the stop bar shows and the input area hides; false the other way round. */
    public void controlLayoutHide(boolean smartInquiry) {
        smartInquiryLayout.setVisibility(smartInquiry ? VISIBLE : GONE);
        inputArea.setVisibility(smartInquiry ? GONE : VISIBLE);
    }

    public LinearLayout getSmartInquiryLayout() {
        return smartInquiryLayout;
    }

    public View getAddPrescriptionView() {
        return addPrescription;
    }

    public void hideSoftInput() {
        SoftKeyBoardUtil.hideKeyBoard(input);
    }

    /** The stand-in keeps no per-inquiry input state. */
    public void setInquiryId(String inquiryId) {
    }

    /** The stand-in keeps no per-inquiry input state. */
    public void setSendInquiry(String inquiryId) {
    }
}
