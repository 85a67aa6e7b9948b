/*
 * A single-line TextSwitcher that cycles through a list of strings, sliding each new one up from
 * below. ScrollHandler drives it: attaching to a window sends an immediate tick, and each tick
 * advances currentIndex, shows the next string, then schedules another tick after scrollInterval
 * milliseconds. Detaching stops the ticks. Taps on the generated TextViews go through
 * ItemClickDispatcher, which reports the index of the string on screen.
 */
package com.evrarel.apptimepro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrarel.apptimepro.StyleableIds;
import com.evrarel.apptimepro.TLApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动TextSwitcher控件，可设置多个显示文本，循环滚动显示
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Package-visible so ScrollHandler and ItemClickDispatcher can read it; the list is created
     * once in init, and after that only its contents are replaced.
     */
    ArrayList<String> textList;
    /**
     * Grows by one per tick and never wraps; readers take it modulo the list size, so with three
     * strings the value 3 shows item 0. The value -1 means nothing from the current list is shown
     * yet.
     */
    int currentIndex = -1;
    int scrollInterval = 2000;
    private boolean running;
    private float textSize = 12;
    private int textPadding = 10;
    private int animDuration = 300;
    private int textColor = Color.BLACK;
    /**
     * The value 1 selects end, 2 selects start, and any other value centres; the XML constructor
     * replaces this with a default of 2.
     */
    private int gravityMode = 4;
    private Context context;
    Handler scrollHandler;
    OnItemClickListener itemClickListener;

    public AutoScrollTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    @Override
    public View makeView() {
        TextView textView = new MyAppCompatTextView(this.context);
        textView.setMaxLines(1);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setClickable(true);
        switch (gravityMode) {
            case 1:
                textView.setGravity(Gravity.END);
                break;
            case 2:
                textView.setGravity(Gravity.START);
                break;
            default:
                textView.setGravity(Gravity.CENTER);
                break;
        }
        textView.setOnClickListener(new ItemClickDispatcher(this));
        return textView;
    }

    /**
     * Ticks run while the view is attached; the first one shows item 0 at once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        scrollHandler.sendEmptyMessage(1001);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
        scrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is set to three quarters of the screen width whatever the parent offers; the
        // height keeps the measured value.
        setMeasuredDimension(TLApp.app.getResources().getDisplayMetrics().widthPixels * 3 / 4, getMeasuredHeight());
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTextList(List<String> textList) {
        this.textList.clear();
        this.textList.addAll(textList);
        // Resetting to -1 makes the next tick show item 0, and clicks are ignored until that tick
        // runs.
        currentIndex = -1;
    }

    private void init() {
        textList = new ArrayList<>();
        scrollHandler = new ScrollHandler(this);
        setFactory(this);
        // The incoming view starts 100 px below and slides into place while the outgoing one moves
        // 100 px up.
        Animation in = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
        in.setDuration(animDuration);
        in.setInterpolator(new DecelerateInterpolator());
        Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f);
        out.setDuration(animDuration);
        out.setInterpolator(new DecelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void stopScroll() {
        running = false;
        scrollHandler.sendEmptyMessage(ScrollHandler.SCROLL_STOP);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attribute indexes are positions in the StyleableIds.AutoScrollTextView array and must
        // stay in step with it.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AutoScrollTextView);
        // With no attribute set, the size is 12 sp converted to pixels, which matches the pixel
        // unit used in makeView.
        textSize = a.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPadding = (int) a.getDimension(4, 20);
        scrollInterval = a.getInteger(5, 2000);
        animDuration = a.getInteger(0, 1000);
        textColor = a.getColor(1, Color.BLACK);
        gravityMode = a.getInt(6, 2);
        a.recycle();
        init();
    }
}
