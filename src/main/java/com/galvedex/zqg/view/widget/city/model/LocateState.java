/*
 * Holds three distinct int codes for locating, success and failure.
 */
package com.galvedex.zqg.view.widget.city.model;

/**
 * 定位状态
 */
public class LocateState {
	public static final int LOCATING = 111;
	public static final int SUCCESS = 888;
	public static final int FAILED = 666;
}
