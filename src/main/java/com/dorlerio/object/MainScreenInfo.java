package com.dorlerio.object;

/**
 * An entry of the main screen list (GlobalValue.listMainScreen). It has no fields of its own.
 */
public class MainScreenInfo {
}
