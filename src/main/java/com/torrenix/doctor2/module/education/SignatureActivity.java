/*
 * Captures a handwritten signature and returns it to the caller as a Base64 PNG scaled to a fixed
 * height. IntialComponent sets and binds the full-screen layout, and each button click goes
 * through onViewClick. Clear wipes the board, back finishes with RESULT_CANCELED, and confirm
 * encodes the board's bitmap into the "bitmapBase64" result extra and finishes with RESULT_OK.
 */
package com.torrenix.doctor2.module.education;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.education.view.HandwritingBoardView;

import java.io.ByteArrayOutputStream;

import app.common.AppLogger;
import app.common.DensityUtils2;

public class SignatureActivity extends MultiActivity {
    @BindView(R.id.signature_handwriting_board)
    HandwritingBoardView mSignatureBoard;
    @BindView(R.id.signature_back_btn_id)
    Button mBack;

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        setContentView(R.layout.v2_activity_signature_layout);
        ButterKnife.bind(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @OnClick({R.id.signature_clear_btn_id, R.id.signature_sure_btn_id, R.id.signature_back_btn_id})
    public void onViewClick(View view) {
        if (null == view) return;

        final int widgetId = view.getId();
        switch (widgetId) {
            case R.id.signature_clear_btn_id:
                mSignatureBoard.clear();
                break;
            case R.id.signature_back_btn_id:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.signature_sure_btn_id:
                saveSignature();
                break;
            default:
                break;
        }
    }

    public void saveSignature() {
        final Bitmap b = mSignatureBoard.getBitmap();
        // If the board yields no bitmap, confirm does nothing and the activity stays open.
        if (b == null)
            return;

        Intent intent = new Intent();
        Bitmap bitmap = mSignatureBoard.getBitmap();
        final ByteArrayOutputStream os = new ByteArrayOutputStream();

        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // The output is 46dp tall and keeps the aspect ratio; a 1000x500 bitmap where 46dp is
        // 138px becomes 276x138.
        final int dstHeight = DensityUtils2.dip2px(46, getContext());
        final int dstWidth = (int) (dstHeight * (bw / bh));
        AppLogger.error("onConfirmClick ", " -------> dstWidth = " + dstWidth);
        Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        // PNG is lossless, so the quality value has no effect; Base64.DEFAULT output contains line
        // breaks that the receiver's decoder must accept.
        tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        String base64 = android.util.Base64.encodeToString(os.toByteArray(), android.util.Base64.DEFAULT);
        intent.putExtra("bitmapBase64", base64);
        setResult(RESULT_OK, intent);
        finish();
    }
}
