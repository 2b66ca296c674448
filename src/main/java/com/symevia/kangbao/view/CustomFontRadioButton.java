/*
 * A RadioButton whose three constructors only pass their arguments on, adding no behaviour of its
 * own; the two-argument form lets layouts inflate it from XML.
 */
package com.symevia.kangbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部导航使用的 RadioButton（使用系统字体）
 */
public class CustomFontRadioButton extends RadioButton {

    public CustomFontRadioButton(Context context) {
        super(context);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
