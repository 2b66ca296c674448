/*
 * Lays out text tags left to right, starting a new row whenever the next tag would cross the right
 * padding, and keeps at most one tag highlighted. addItemViews rebuilds the tags from a string
 * list and clears the highlight; a click highlights its tag and then notifies the listener, while
 * setDefault highlights without notifying. onMeasure and onLayout repeat the same wrapping walk
 * with the same gap, so the measured height matches where the tags are placed.
 */
package com.symevia.kangbao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 商品规格选择：按行排列、放不下自动换行的一组标签，单选
 */
public class GoodsViewGroup extends ViewGroup {

    /**
     * Any other mode value, including null, gives plain TextViews.
     */
    private static final String BTN_MODE = "BTNMODE"; // 按钮模式，否则（"TEVMODE"）为文本模式

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_BORDER_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_CHOOSED = Color.parseColor("#FF6600");

    /**
     * Holds the tags in child order, so a tag's index here is the position passed to the listener.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();
    private OnGroupItemClickListener listener;
    /**
     * The same gap separates tags within a row and rows from one another.
     */
    private int itemMargin; // 标签之间的间距

    public GoodsViewGroup(Context context) {
        this(context, null);
    }

    public GoodsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemMargin = dp(10);
    }

    /**
     * 点击某个规格的回调
     */
    public interface OnGroupItemClickListener {
        void onGroupItemClick(int item);
    }

    public void setGroupClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 按文字生成标签，替换原有的标签
     */
    public void addItemViews(ArrayList<String> viewtexts, String mode) {
        // Clearing both the children and textViews keeps the two lists in step.
        removeAllViews();
        textViews.clear();
        for (int i = 0; i < viewtexts.size(); i++) {
            TextView textView = BTN_MODE.equals(mode) ? new Button(getContext()) : new TextView(getContext());
            textView.setText(viewtexts.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(dp(12), dp(6), dp(12), dp(6));
            // Captured for each tag so every click reports its own index.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlighting comes first, so the listener sees the tag already selected.
                    chooseItemStyle(position);
                    if (listener != null) {
                        listener.onGroupItemClick(position);
                    }
                }
            });
            textViews.add(textView);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // -1 matches no index, so every new tag starts unselected.
        chooseItemStyle(-1);
    }

    /**
     * 默认选中的规格（不回调）
     */
    public void setDefault(int position) {
        // A position outside 0 to size-1 leaves every tag unselected.
        chooseItemStyle(position);
    }

    private void chooseItemStyle(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            boolean choosed = i == position;
            // Each tag gets its own rounded background, with a 1 dp border in the chosen colour or
            // the normal border colour.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setColor(Color.WHITE);
            background.setStroke(dp(1), choosed ? COLOR_CHOOSED : COLOR_BORDER_NORMAL);
            textView.setBackground(background);
            textView.setTextColor(choosed ? COLOR_CHOOSED : COLOR_NORMAL);
            // setSelected also lets any state-based drawables or colours react to the choice.
            textView.setSelected(choosed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every tag stays on one row.
        int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild subtracts this group's padding, so a WRAP_CONTENT tag is capped at the
            // inner width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Example with no padding, inner width 300 and gap 10: tags of 120, 120 and 80 start
            // at x 0, 130 and 260, and since 260 + 80 > 300 the third wraps. The x check keeps a
            // row's first tag on that row even when it is wider than the row.
            if (x > getPaddingLeft() && x + w > maxRight) { // 换行
                x = getPaddingLeft();
                y += rowHeight + itemMargin;
                rowHeight = 0;
            }
            x += w;
            // Recorded before the gap is added, so the gap after a row's last tag doesn't count
            // towards the width.
            usedWidth = Math.max(usedWidth, x);
            x += itemMargin;
            rowHeight = Math.max(rowHeight, h);
        }
        // EXACTLY takes the given size; otherwise the widest row plus the right padding, capped at
        // the limit under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // y is the top of the last row, so adding that row's tallest tag gives the content bottom;
        // with no children only the vertical padding remains.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the measured sizes from onMeasure and the same wrapping test, so a change to one
        // walk has to be made in the other as well.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) { // 换行
                x = getPaddingLeft();
                y += rowHeight + itemMargin;
                rowHeight = 0;
            }
            // Tags are top-aligned within a row; shorter ones aren't centred against the tallest.
            child.layout(x, y, x + w, y + h);
            x += w + itemMargin;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(float value) {
        // Rounds dp to the nearest whole pixel, as in the constructor's 10 dp gap.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
