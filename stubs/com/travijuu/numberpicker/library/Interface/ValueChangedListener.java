// A small stand-in for the number picker library (com.travijuu.numberpicker): told of each change
// made with the minus and plus buttons.
package com.travijuu.numberpicker.library.Interface;

import com.travijuu.numberpicker.library.Enums.ActionEnum;

public interface ValueChangedListener {
    void valueChanged(int value, ActionEnum action);
}
