package com.dorlerio.object;

/**
 * An entry of the tab screen list (GlobalValue.listTabScreen). It has no fields of its own.
 */
public class TabScreenInfo {
}
