/*
 * Loads the reader's signal settings from SharedPreferences on construction. When a key is absent,
 * it falls back to the first entry of each list from DeviceSettingsFactory.createPatternSource().
 * SwipeHandler reads and overwrites these package-visible fields directly, and save writes them
 * back with a blocking commit.
 */
package com.symevan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader calibration kept in the private "symevan" preferences. save stores every field except
 * readerVersion.
 */
public final class ReaderEnvironment {

	 // 保存环境变量的SharedPreferences
	SharedPreferences preferences = null;
	/**
	 * Never loaded from preferences, so it starts null on each construction and is set only
	 * through SwipeHandler.setReaderVersion.
	 */
	String readerVersion = null;
	int powerFrequency = 0;	// 输出频率
	int powerChannel = 0;	// 当前设备输出频率的通道
	short defaultCommandSignal = 0;	// 命令信号值一
	short otherCommandSignal = 0;	// 命令信号值二
	int sampleRate = 0;		// 采样率
	short filterSignal = 600;		// 命令信号阀值（过滤噪音）
	boolean readable = false;	// 是否读取数据
	boolean writable = false;	// 是否能写
	
	public ReaderEnvironment(Context context) {
		preferences = context.getSharedPreferences("symevan", Context.MODE_PRIVATE);
		powerFrequency = preferences.getInt("powerfrequency", DeviceSettingsFactory.createPatternSource().getFallbackRates()[0]);
		powerChannel = preferences.getInt("powerchannel", DeviceSettingsFactory.createPatternSource().getChannelLayouts()[0]);
		short[] pattern = DeviceSettingsFactory.createPatternSource().getPatterns()[0];
		// Shorts are stored as ints. save writes them from short fields, so the cast back loses
		// nothing for values saved here.
		defaultCommandSignal = (short)preferences.getInt("defaultcommandsignal", pattern[0]);
		otherCommandSignal = (short)preferences.getInt("othercommandsignal", pattern[1]);
		sampleRate = preferences.getInt("samplerate", DeviceSettingsFactory.createPatternSource().getSampleRates()[0]);
		filterSignal = (short)preferences.getInt("filtersignal", 600);
		readable = preferences.getBoolean("readable", false);
		writable = preferences.getBoolean("writable", false);
	}
	
	public final void save() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("powerfrequency", powerFrequency);
		editor.putInt("powerchannel", powerChannel);
		editor.putInt("defaultcommandsignal", defaultCommandSignal);
		editor.putInt("othercommandsignal", otherCommandSignal);
		editor.putInt("samplerate", sampleRate);
		editor.putInt("filtersignal", filterSignal);
		editor.putBoolean("readable", readable);
		editor.putBoolean("writable", writable);
		editor.commit();
	}
}
