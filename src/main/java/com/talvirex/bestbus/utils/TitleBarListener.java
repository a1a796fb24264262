/*
 * Callbacks that a TitleBar invokes when its left or right button is tapped.
 */
package com.talvirex.bestbus.utils;

public interface TitleBarListener {
	public void onLeftBtnClick();
	public void onRightBtnClick();
}
