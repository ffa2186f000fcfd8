// A small stand-in for the number picker library (com.travijuu.numberpicker): the action that
// changed the value.
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT,
    DECREMENT
}
