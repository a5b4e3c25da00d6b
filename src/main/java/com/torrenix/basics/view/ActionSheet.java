/*
 * Shows a bottom sheet of buttons as a fragment whose views are attached straight to the
 * activity's decor view rather than to a fragment container. A Builder packs the titles and the
 * outside-touch flag into the arguments Bundle, and show() posts a transaction that adds the
 * fragment and pushes a back-stack entry. When the fragment creates its view, it reads a themed
 * Style, builds a dimmed backdrop and a vertical button column, attaches them to the decor view
 * and animates them in. A click reports the chosen position to the Callback and calls dismiss(),
 * which pops and removes the fragment. onDestroyView then animates out, detaches the views and
 * reports whether the sheet was cancelled.
 */
package com.torrenix.basics.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ActionSheet extends Fragment implements View.OnClickListener {
    /**
     * Starts true so the first show() may run. show() clears it and dismiss() sets it again, so
     * repeated calls to either are ignored. It is saved and restored across recreation.
     */
    private boolean dismissed = true;

    /**
     * Receives item clicks and the final dismiss. It may be null, and each use checks for that.
     */
    private Callback listener;

    /**
     * rootLayout is the frame attached to the decor view. backdrop is the dimmed full-screen view
     * behind the buttons, and its clicks (id 10) mean a tap outside.
     */
    private View rootLayout, backdrop;

    private LinearLayout buttonContainer;

    /**
     * The activity decor view that rootLayout is added to in onCreateView and removed from after
     * the exit animation.
     */
    private ViewGroup decorView;

    /**
     * Passed to onDismiss. It stays true unless an item button other than cancel was clicked, so
     * backdrop, cancel and back-stack dismissals all count as cancelled.
     */
    private boolean cancelled = true;

    /**
     * Filled by readStyle in onCreateView and read by addButtons and getButtonBackground, so it is
     * null until the view is created.
     */
    private Style style;

    /**
     * Starts from Style's defaults and overrides a field only when the theme's ActionSheet style
     * supplies that attribute index. A drawable is kept when getDrawable returns null, and colors
     * and dimensions fall back to the current field value. The TypedArray is recycled before
     * returning.
     */
    private Style readStyle() {
        Style result = new Style(getActivity());
        TypedArray attrs = getActivity()
                .getTheme()
                .obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);

        Drawable d;

        d = attrs.getDrawable(0);
        if (d != null) result.containerBackground = d;

        d = attrs.getDrawable(3);
        if (d != null) result.cancelButtonBackground = d;

        d = attrs.getDrawable(13);
        if (d != null) result.topButtonBackground = d;

        d = attrs.getDrawable(8);
        if (d != null) result.middleButtonBackground = d;

        d = attrs.getDrawable(7);
        if (d != null) result.bottomButtonBackground = d;

        d = attrs.getDrawable(9);
        if (d != null) result.singleButtonBackground = d;

        result.cancelTextColor = attrs.getColor(5, result.cancelTextColor);

        result.buttonTextColor = attrs.getColor(11, result.buttonTextColor);

        // getDimension yields a float in pixels and the cast truncates, so 20.7 px becomes 20.
        result.containerPadding = (int) attrs.getDimension(1, result.containerPadding);

        result.buttonMargin = (int) attrs.getDimension(10, result.buttonMargin);

        result.cancelButtonMargin = (int) attrs.getDimension(4, result.cancelButtonMargin);

        // getDimensionPixelSize gives whole pixels, and the float default is cast to int to fit
        // its signature.
        result.textSize = attrs.getDimensionPixelSize(2, (int) result.textSize);

        attrs.recycle();
        return result;
    }

    private Animation fadeIn() {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        return anim;
    }

    /**
     * fillAfter keeps the backdrop transparent after the 300 ms run, until onDestroyView's delayed
     * removal.
     */
    private Animation fadeOut() {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    public static Builder builder(Context context, FragmentManager fm) {
        return new Builder(context, fm);
    }

    /**
     * Bottom padding for the root frame, applied in createContentView. It returns 0 here, so the
     * column sits flush with the bottom unless a subclass overrides it.
     */
    public int getBottomInset(Context context) {
        return 0;
    }

    /**
     * Adds one button per other title, then the cancel button last, and styles the container. Ids
     * encode the role: cancel is 100 and the item at index i is 101 + i, which onClick decodes
     * back into a position. A null title array yields just the cancel button.
     */
    private void addButtons() {
        String[] otherButtons = getOtherButtonTitles();

        if (otherButtons != null) {
            for (int i = 0; i < otherButtons.length; i++) {
                Button btn = new Button(getActivity());

                btn.setId(100 + i + 1);
                btn.setOnClickListener(this);
                btn.setBackgroundDrawable(getButtonBackground(otherButtons, i));
                btn.setText(otherButtons[i]);
                btn.setTextColor(style.buttonTextColor);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);

                // Only buttons after the first get a top margin, so the gaps fall between buttons
                // and not above the first one.
                if (i > 0) {
                    LinearLayout.LayoutParams params = createButtonLayoutParams();
                    params.topMargin = style.buttonMargin;
                    buttonContainer.addView(btn, params);
                } else {
                    buttonContainer.addView(btn);
                }
            }
        }

        // The cancel button always comes last, set apart by cancelButtonMargin, drawn bold through
        // its paint and given its own text color.
        Button cancelButton = new Button(getActivity());
        TextPaint tp = cancelButton.getPaint();
        tp.setFakeBoldText(true);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        cancelButton.setId(100);
        cancelButton.setBackgroundDrawable(style.cancelButtonBackground);
        cancelButton.setText(getCancelButtonTitle());
        cancelButton.setTextColor(style.cancelTextColor);
        cancelButton.setOnClickListener(this);
        LinearLayout.LayoutParams params = createButtonLayoutParams();
        params.topMargin = style.cancelButtonMargin;
        buttonContainer.addView(cancelButton, params);

        buttonContainer.setBackgroundDrawable(style.containerBackground);
        buttonContainer.setPadding(style.containerPadding, style.containerPadding, style.containerPadding, style.containerPadding);
    }

    /**
     * Moves the column up over 200 ms, from one full height of its own below its place to its
     * final spot.
     */
    private Animation slideIn() {
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(200);

        return anim;
    }

    /**
     * Reverse of slideIn. fillAfter keeps the column off-screen until the root is detached 300 ms
     * later.
     */
    private Animation slideOut() {
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        anim.setDuration(200);
        anim.setFillAfter(true);

        return anim;
    }

    /**
     * Builds a full-screen frame holding the backdrop and the button column, which is added second
     * so it sits on top and is pinned to the bottom with wrap-content height. The values -1 and -2
     * are MATCH_PARENT and WRAP_CONTENT. The local rootLayout shadows the field; onCreateView
     * stores the returned view there.
     */
    private View createContentView() {
        FrameLayout rootLayout = new FrameLayout(getActivity());
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        backdrop = new View(getActivity());
        backdrop.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Black with alpha 136 of 255, which dims the activity behind the sheet.
        backdrop.setBackgroundColor(Color.argb(136, 0, 0, 0));
        backdrop.setId(10);
        backdrop.setOnClickListener(this);
        buttonContainer = new LinearLayout(getActivity());
        FrameLayout.LayoutParams buttonContainerLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        buttonContainerLayoutParams.gravity = Gravity.BOTTOM;
        buttonContainer.setLayoutParams(buttonContainerLayoutParams);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(0, 0, 0, getBottomInset(getActivity()));
        rootLayout.addView(backdrop);
        rootLayout.addView(buttonContainer);

        return rootLayout;
    }

    /**
     * These getters read the keys written by Builder.buildArguments, so both sides must use the
     * same key strings.
     */
    private String getCancelButtonTitle() {
        return getArguments().getString("cancel_button_title");
    }

    private boolean isCancelableOnTouchOutside() {
        // getBoolean returns false when the key is missing, so outside taps do not dismiss by
        // default.
        return getArguments().getBoolean("cancelable_ontouchoutside");
    }

    /**
     * Picks a background by position. One button uses the single drawable, and two use top then
     * bottom. Three or more use top, then middle for every inner button, then bottom: for four
     * buttons, i = 0 is top, 1 and 2 are middle, and 3 is bottom. The trailing null is reached
     * only for inputs addButtons never passes, such as an empty array.
     */
    private Drawable getButtonBackground(String[] otherButtons, int i) {
        if (otherButtons.length == 1) return style.singleButtonBackground;

        if (otherButtons.length == 2) {
            if (i == 0) return style.topButtonBackground;
            else if (i == 1) return style.bottomButtonBackground;
        }

        if (otherButtons.length > 2) {
            if (i == 0) return style.topButtonBackground;
            else if (i == otherButtons.length - 1) return style.bottomButtonBackground;
            else return style.getMiddleButtonBackground();
        }

        return null;
    }

    private String[] getOtherButtonTitles() {
        return getArguments().getStringArray("other_button_titles");
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Sets the flag at once and posts the removal to the calling thread's looper, so it runs after
     * the current click handling finishes. It pops the sheet's back-stack entry and removes the
     * fragment with state loss allowed, so a dismiss after the activity has saved its state does
     * not throw.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }

        dismissed = true;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().popBackStack();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(ActionSheet.this);
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * A backdrop tap (id 10) on a sheet that is not cancelable on outside touch is only tracked.
     * Otherwise the sheet is dismissed, and for an item button the listener gets position id -
     * 101; for example, id 103 gives position 2. cancelled is cleared after dismiss() but before
     * onDestroyView reads it, because dismiss() only posts the removal.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        if (v.getId() == 10 && !isCancelableOnTouchOutside()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        dismiss();

        if (v.getId() != 100 && v.getId() != 10) {
            if (listener != null) {
                listener.onItemClick(this, v.getId() - 100 - 1);
            }
            cancelled = false;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissed = savedInstanceState.getBoolean("extra_dismissed");
        }
    }

    /**
     * Hides the soft keyboard from the focused view first. style must be read before addButtons
     * uses it, and createContentView must run before it so backdrop and buttonContainer exist. The
     * views go into the decor view rather than the returned view, so they cover the whole window.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View localView = getActivity().getCurrentFocus();
            if (localView != null) {
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }

        style = readStyle();
        rootLayout = createContentView();
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        addButtons();
        decorView.addView(rootLayout);
        backdrop.startAnimation(fadeIn());
        buttonContainer.startAnimation(slideIn());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Starts both exit animations, then detaches the root from the decor view after 300 ms, the
     * length of the longer fade. The listener learns of the dismissal, with the cancelled flag,
     * before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        buttonContainer.startAnimation(slideOut());
        backdrop.startAnimation(fadeOut());
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootLayout);
            }
        }, 300);

        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("extra_dismissed", dismissed);
    }

    /**
     * Each call returns new params, which addButtons then gives its own top margin.
     */
    public LinearLayout.LayoutParams createButtonLayoutParams() {
        return new LinearLayout.LayoutParams(-1, -2);
    }

    /**
     * Does nothing if the sheet is already showing or the manager is destroyed. The flag flips
     * right away, so a second call before the posted transaction runs is ignored. The post needs a
     * thread with a looper. The transaction adds the fragment under tag and pushes a back-stack
     * entry, which dismiss() later pops.
     */
    public void show(final FragmentManager fragmentManager, final String tag) {
        if (!dismissed || fragmentManager.isDestroyed()) {
            return;
        }

        dismissed = false;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(ActionSheet.this, tag);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Only the titles, the cancel title and the outside-touch flag travel in the arguments Bundle.
     * The listener is set on the created instance, and tag keeps its default because no setter
     * changes it.
     */
    public static class Builder {
        private String[] otherButtonTitles;

        private String tag = "actionSheet";

        private boolean cancelableOnTouchOutside;

        private String cancelButtonTitle;

        private Callback listener;

        private Context context;

        private FragmentManager fragmentManager;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Bundle buildArguments() {
            Bundle arguments = new Bundle();
            arguments.putString("cancel_button_title", cancelButtonTitle);
            arguments.putStringArray("other_button_titles", otherButtonTitles);
            arguments.putBoolean("cancelable_ontouchoutside", cancelableOnTouchOutside);
            return arguments;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(Callback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A call with no arguments stores an empty array, which leaves only the cancel button.
         */
        public Builder setOtherButtonTitles(String... otherButtonTitles) {
            this.otherButtonTitles = otherButtonTitles;
            return this;
        }

        /**
         * Creates the fragment with the built arguments, attaches the listener and queues it for
         * display. The returned sheet is not yet added when this returns, because show() posts the
         * transaction.
         */
        public ActionSheet show() {
            ActionSheet fragment = (ActionSheet) Fragment.instantiate(context, ActionSheet.class.getName(), buildArguments());

            fragment.setListener(listener);
            fragment.show(fragmentManager, tag);

            return fragment;
        }
    }

    /**
     * Visual settings with fixed defaults that readStyle overrides from the theme. It keeps the
     * context to convert dips and to re-read the middle drawable.
     */
    private static class Style {
        private Context context;
        // colors
        int cancelTextColor, buttonTextColor;

        // drawables
        Drawable containerBackground, topButtonBackground, middleButtonBackground,
                bottomButtonBackground, cancelButtonBackground, singleButtonBackground;

        // dimens
        int containerPadding, buttonMargin, cancelButtonMargin;
        float textSize;

        /**
         * All four item drawables start as one shared gray ColorDrawable instance. The cancel
         * button defaults to black with white text.
         */
        public Style(Context context) {
            this.context = context;
            containerBackground = new ColorDrawable(Color.TRANSPARENT);
            cancelButtonBackground = new ColorDrawable(Color.BLACK);
            topButtonBackground = middleButtonBackground = bottomButtonBackground = singleButtonBackground = new ColorDrawable(Color.GRAY);
            cancelTextColor = Color.WHITE;
            buttonTextColor = Color.BLACK;

            containerPadding = dipToPx(20);
            buttonMargin = dipToPx(2);
            cancelButtonMargin = dipToPx(10);
            textSize = dipToPx(16);
        }

        /**
         * Converts dips to pixels by display density and truncates; at density 2.0, dipToPx(20) is
         * 40.
         */
        private int dipToPx(int dip) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dip, context.getResources().getDisplayMetrics());
        }

        /**
         * When the middle drawable is a StateListDrawable, it is re-read from the theme on each
         * call and stored in its place. Any other drawable is returned as it is.
         */
        public Drawable getMiddleButtonBackground() {
            if (middleButtonBackground instanceof StateListDrawable) {
                TypedArray attrs = context.getTheme()
                        .obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
                middleButtonBackground = attrs.getDrawable(8);
                attrs.recycle();
            }
            return middleButtonBackground;
        }
    }

    /**
     * Each lifecycle override below calls the base class first, then reports the event to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isUserHint) {
        super.setUserVisibleHint(isUserHint);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isUserHint);
    }

    /**
     * onItemClick gets the zero-based index into the other button titles. onDismiss fires from
     * onDestroyView, with cancelled false only after an item click.
     */
    public interface Callback {
        void onItemClick(ActionSheet actionSheet, int position);

        void onDismiss(ActionSheet actionSheet, boolean cancelled);
    }
}
