// Stand-in for BGA QRCode: the square scan frame over the preview, with a tip text under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText;

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{context.getResources().getIdentifier("qrcv_qrCodeTipText", "attr", context.getPackageName())});
        tipText = a.hasValue(0) ? a.getString(0) : "";
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public String getTipText() { return tipText; }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws only a dimmed mask and a plain white square of 65% of the shorter side,
        // with no corner marks or moving scan line as BGA QRCode draws; for example, a 1080×1920
        // view gives a 702 px square starting at x = 189.
        float side = Math.min(getWidth(), getHeight()) * 0.65f, left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, getWidth(), top + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, paint);
        if (tipText == null) return;
        paint.setStyle(Paint.Style.FILL);
        float y = top + side + paint.getTextSize() * 2;
        for (String line : tipText.split("\n")) {
            canvas.drawText(line, getWidth() / 2f, y, paint);
            y += paint.getTextSize() * 1.4f;
        }
    }
}
