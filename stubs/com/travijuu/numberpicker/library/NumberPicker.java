// A small stand-in for the number picker library (com.travijuu.numberpicker): minus and plus
// buttons around a value that stays within the layout's app:min and app:max (attrs in
// res/values/attrs_numberpicker.xml), so negative values work with a negative min.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

public class NumberPicker extends LinearLayout {
    private int min = 0;
    private int max = 999;
    private int value;
    private TextView valueText;
    private ValueChangedListener valueChangedListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name, whatever namespace prefix the layout gives them.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("min".equals(attrs.getAttributeName(i))) min = attrs.getAttributeIntValue(i, min);
                else if ("max".equals(attrs.getAttributeName(i))) max = attrs.getAttributeIntValue(i, max);
            }
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minusButton = new Button(context);
        minusButton.setText("-");
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(-1, ActionEnum.DECREMENT);
            }
        });
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinEms(2);
        Button plusButton = new Button(context);
        plusButton.setText("+");
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(1, ActionEnum.INCREMENT);
            }
        });
        addView(minusButton);
        addView(valueText);
        addView(plusButton);
        setValue(0);
    }

    /**
     * Shows value, kept within min and max. The listener is not told.
     */
    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        valueText.setText(String.valueOf(this.value));
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    private void changeValueBy(int step, ActionEnum action) {
        if (value + step < min || value + step > max) return;
        setValue(value + step);
        if (valueChangedListener != null) valueChangedListener.valueChanged(value, action);
    }
}
