/*
 * A TextView whose three constructors only pass their arguments on, adding no behaviour; the
 * two-argument form lets layouts inflate it from XML.
 */
package com.symevia.kangbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题等处使用的 TextView（使用系统字体）
 */
public class CustomFontTextview extends TextView {

    public CustomFontTextview(Context context) {
        super(context);
    }

    public CustomFontTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
