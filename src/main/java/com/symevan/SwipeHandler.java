/*
 * Drives an audio-jack card reader: PowerWriter plays a power tone on one stereo channel,
 * CommandWriter sends commands on the other, and DataRecord runs the recording side, each on its
 * own thread. startDevice builds and starts these workers, and stopDevice stops them through a
 * running/stopped flag handshake, with _startingFlag guarding overlap. powerOn, quickTest and test
 * choose the settings kept in ReaderEnvironment. onReadData and onParseData pass data to every
 * SwipeListener; onParseData also stores it in _lastResponse, which getDataWithCipherCode polls
 * after writeCipherCode.
 */
package com.symevan;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import com.symevan.utils.AudioUtils;
import com.symevan.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 刷卡处理器
 */
public class SwipeHandler {
	private static final String TAG = "SwipeHandler";

	/**
	 * setMode accepts only these two values. writeCipherCode moves from MODE_MAG_CARD to
	 * MODE_IC_CARD when it sends ModeIcSwitchCommand.
	 */
	public static final int MODE_MAG_CARD = 0x01;	      // 1  
	public static final int MODE_IC_CARD = 0x02;	      // 2
	public static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	
	/**
	 * Listeners in registration order. addSwipeListener keeps the list free of duplicates, and
	 * every event loop casts each entry to SwipeListener.
	 */
	List _listeners = new ArrayList();
	Context _context;
	private int _mode = MODE_MAG_CARD;
	
	private ReaderEnvironment _env;
	/**
	 * Within this class, set only by handleConnected and handleDisconnected. It is read through
	 * isConnected, which ignores it when connection checking is off.
	 */
	boolean _isConnected = false;	// 是否已插入读写头
	private boolean _isPowerOn = false;		// 是否正在发送电源信号
	private boolean _cancelFlag = false;  // 是否取消操作
	private boolean _readonly = false;	// 是否为只读读写头，默认为false
	/**
	 * True while startDevice or stopDevice is working; each of them spins until it clears before
	 * claiming it.
	 */
	private boolean _startingFlag = false;	// 是否正在初始化
	private boolean _debug = false;		// 是否调试软件
	private boolean _highSpeed = false;		// 是否高速读写头，默认为false
	private boolean _checkConnection = true;					// 是否检查刷卡器连接状态
	
	private CommandWriter _command;		// 输出命令波形线程类
	private PowerWriter _power;			// 输出电源波形线程类
	private DataRecord _dataRecord;		    // 录取数据线程类
	private HeadsetPlugReceiver _headsetPlugReceiver;		// 耳机事件监听接收器
	
	private int _retryCount = 0;	// 重试次数，默认为不重试，只运行一次
	/**
	 * In seconds. getDataWithCipherCode polls every 200 ms, so a value of 5 allows up to 25 polls
	 * per attempt.
	 */
	private int _timeout = 5;	// 超时时间，默认为5秒
	
	private String _lastResponse = null;	// 最新响应消息
	
	/**
	 * Loads the saved environment, then registers for headset-plug and becoming-noisy broadcasts;
	 * onDestroy unregisters the receiver.
	 */
	public SwipeHandler(Context context) {
		this._context = context;
		this._env = new ReaderEnvironment(context);
		_headsetPlugReceiver = new HeadsetPlugReceiver(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		this._context.registerReceiver(_headsetPlugReceiver, filter);
		
		AudioUtils.init(context);
	}
	
	public void addSwipeListener(SwipeListener listener) {
		if(_listeners.contains(listener))
			return;
		_listeners.add(listener);
	}
	
	public void removeSwipeListener(SwipeListener listener) {
		_listeners.remove(listener);
	}
	
	public int getMode() {
		return _mode;
	}

	public void setMode(int mode) {
		if(mode != MODE_MAG_CARD && mode != MODE_IC_CARD) {
			throw new IllegalArgumentException("The mode must be SwipeHandler.MODE_MAG_CARD or SwipeHandler.MODE_IC_CARD");
		}
		this._mode = mode;
	}

	public boolean isDebug() {
		return _debug;
	}

	/**
	 * 设置是否开启调试模式
	 */
	public void setDebug(boolean debug) {
		this._debug = debug;
	}

	public boolean isCheckConnection() {
		return _checkConnection;
	}

	/**
	 * 设置是否检查刷卡器是否已插入，默认为true。如果为false，始终视为已连接
	 */
	public void setCheckConnection(boolean checkConnection) {
		this._checkConnection = checkConnection;
	}

	public int getRetryCount() {
		return _retryCount;
	}

	/**
	 * 设置在超时的情况下重试次数，默认为0，只运行一次
	 */
	public void setRetryCount(int retryCount) {
		this._retryCount = retryCount;
	}

	public int getTimeout() {
		return _timeout;
	}

	/**
	 * 设置操作超时时间，默认为5秒
	 */
	public void setTimeout(int timeout) {
		this._timeout = timeout;
	}

	public boolean isReadonly() {
		return _readonly;
	}

	/**
	 * 设置是否为只读读写头，默认为false
	 */
	public void setReadonly(boolean readonly) {
		this._readonly = readonly;
	}

	public boolean isHighSpeed() {
		return _highSpeed;
	}

	/**
	 * 设置是否高速读写头，默认为false
	 */
	public void setHighSpeed(boolean highSpeed) {
		this._highSpeed = highSpeed;
	}

	/**
	 * 检查读写头是否已准备好
	 */
	public boolean detect() {
		// True only while power output is on and the environment is marked readable.
		return this.isPowerOn() && this.isReadable();
	}
	
	public boolean isPowerOn() {
		return _isPowerOn;
	}
	
	/**
	 * 启动设备
	 */
	public synchronized void powerOn() {
		// Stopping first also saves the environment when it is readable. test runs again when a
		// connected read-only reader is unreadable, or when a writable reader is not yet marked
		// writable.
		this.powerOff();
		_cancelFlag = false;
		if((isConnected() && isReadonly() && !isReadable()) 
				|| (!isReadonly() && !isWritable()))
			this.test();
		// If the reader is still unreadable after probing, every setting falls back to the first
		// factory entry. A readable writable reader that is not marked writable only has its
		// command signals reset to the first pattern.
		if(!isReadable()) {
			AudioPatternSource audioPatternSource = DeviceSettingsFactory.createPatternSource();
			_env.powerFrequency = audioPatternSource.getFallbackRates()[0];
			_env.powerChannel = audioPatternSource.getChannelLayouts()[0];
			short[][] patterns = audioPatternSource.getPatterns();
			_env.defaultCommandSignal = patterns[0][0];
			_env.otherCommandSignal = patterns[0][1];
			_env.sampleRate = audioPatternSource.getSampleRates()[0];
		} else if(!this.isReadonly() && !this.isWritable()) {
			short[][] patterns = DeviceSettingsFactory.createPatternSource().getPatterns();
			_env.defaultCommandSignal = patterns[0][0];
			_env.otherCommandSignal = patterns[0][1];
		}
		
		// Starts only if the reader is still connected and nothing has set _cancelFlag. A
		// read-only reader starts without a CommandWriter.
		if(isConnected() && !_cancelFlag) {
			boolean writable = !isReadonly();
			this.startDevice(_env.powerFrequency, _env.powerChannel, writable, 
					_env.defaultCommandSignal, _env.otherCommandSignal, _env.sampleRate, _env.filterSignal);
		}
	}
	
	/**
	 * 启动设备，使用DeviceSettingsFactory默认环境变量
	 */
	public synchronized void powerOnWithDefaultEnvironment() {
		// Ignores the saved values except filterSignal and always starts writable; startDevice
		// then copies these defaults into the environment.
		AudioPatternSource audioPatternSource = DeviceSettingsFactory.createPatternSource();
		short[][] patterns = audioPatternSource.getPatterns();
		this.startDevice(audioPatternSource.getFallbackRates()[0], audioPatternSource.getChannelLayouts()[0], 
				true, patterns[0][0], patterns[0][1], 
				audioPatternSource.getSampleRates()[0], _env.filterSignal);
	}

	/**
	 * 启动设备
	 * @param powerFrequency 电源输出频率
	 * @param powerChannel 电源通道
	 * @param defaultCommandSignal 命令信号值一
	 * @param otherCommandSignal 命令信号值二
	 * @param sampleRate 采样率
	 */
	public synchronized void powerOn(int powerFrequency, int powerChannel, 
			short defaultCommandSignal, short otherCommandSignal, int sampleRate) {
		// Equal signals, such as the 0/0 that the probes use, start without a CommandWriter, so no
		// commands can be sent.
		if(defaultCommandSignal == otherCommandSignal) {
			startDevice(powerFrequency, powerChannel, false, 
					defaultCommandSignal, otherCommandSignal, sampleRate, _env.filterSignal);
		} else {
			startDevice(powerFrequency, powerChannel, true, 
					defaultCommandSignal, otherCommandSignal, sampleRate, _env.filterSignal);
		}
	}
	
	private synchronized void startDevice(int powerFrequency, int powerChannel, boolean writable, 
			short defaultCommandSignal, short otherCommandSignal, int sampleRate, short filterSignal) {
		// _cancelFlag is cleared so that the ready wait below and the probe waits run in the new
		// session.
		_cancelFlag = false;
		this.stopDevice();
		// Returns without starting when no reader is connected; stopDevice has already cleared
		// _isPowerOn.
		if(!isConnected() || isPowerOn())
			return;
		while(this._startingFlag) { }
		this._isPowerOn = true;
		_startingFlag = true;
		
		// The chosen settings go into the environment, so a later powerOff or onDestroy saves
		// whatever the last start used.
		_env.powerFrequency = powerFrequency;
		_env.powerChannel = powerChannel;
		_env.defaultCommandSignal = defaultCommandSignal;
		_env.otherCommandSignal = otherCommandSignal;
		_env.sampleRate = sampleRate;
		_env.filterSignal = filterSignal;
		AudioManager audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);

		// 关闭免提
		if (audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(false);
		} 
		
		// High-speed decoding is used when the flag is set or the sample rate is at least 16000.
		// For example, 8000 leaves it off unless _highSpeed is true, while 44100 turns it on.
		boolean isHighSpeed = this._highSpeed;
		if(!this._highSpeed && sampleRate >= 16000)
			isHighSpeed = true;
		try {
			// Power and command use opposite channels, both written at 44100. Without writable, no
			// CommandWriter exists, so writeCipherCode returns without sending.
			if(powerChannel == AudioUtils.CHANNEL_LEFT) {
				_power = new PowerWriter(powerFrequency, 44100, 
						AudioUtils.CHANNEL_LEFT);
				if(writable) {
					// 命令信号输出到另一声道
					_command = new CommandWriter(this, DataRecord.BIT_RATE, 
							44100, AudioUtils.CHANNEL_RIGHT, defaultCommandSignal, otherCommandSignal, isHighSpeed);
				} else {
					_command = null;
				}
			} else {	// CHANNEL_RIGHT
				_power = new PowerWriter(powerFrequency, 44100, 
						AudioUtils.CHANNEL_RIGHT);
				if(writable) {
					_command = new CommandWriter(this, DataRecord.BIT_RATE, 
							44100, AudioUtils.CHANNEL_LEFT, defaultCommandSignal, otherCommandSignal, isHighSpeed);
				} else {
					_command = null;
				}
			}
			_dataRecord = new DataRecord(this, sampleRate, filterSignal, "0", 6, isHighSpeed);
			
			// The flags are set before the thread starts, so stopDevice's handshake (clearing
			// running, then waiting for stopped) works even if it runs immediately.
			if(!_dataRecord.running) {
				_dataRecord.running = true;
				_dataRecord.stopped = false;
				_dataRecord.ready = false;
				new Thread(new DataRecordTask(_dataRecord)).start();
			}
		} catch(Exception ex) {
			Log.e(TAG, "Power on fail!", ex);
		}
		// Waits for DataRecord.ready before starting power. The limit is 50 ms by default and 1000
		// ms for the listed manufacturers or any SDK of 14 or more, so on SDK 21 the wait lasts up
		// to one second.
		int maxDelay = 50;		// 最大延迟时间(ms)
		String manufacturer = DeviceUtils.getManufacturer();
		int sdkVersion = DeviceUtils.getSDKVersion();

		if ("samsung".equalsIgnoreCase(manufacturer) || "coolpad".equalsIgnoreCase(manufacturer) 
				|| "yulong".equalsIgnoreCase(manufacturer) || "lenovo".equalsIgnoreCase(manufacturer)
				|| "unknown".equalsIgnoreCase(manufacturer) || sdkVersion >= 14) {
			maxDelay = 1000;
		}		
		long lastTime = System.currentTimeMillis();
		while(this.isConnected() && _dataRecord != null && !_dataRecord.ready && !_cancelFlag 
				&& System.currentTimeMillis() - lastTime < maxDelay) { }
		// The power thread starts only after the recorder is ready or the wait expires, and only
		// while the reader is still connected.
		if(this.isConnected() && _power != null && !_power.running) {
			_power.running = true;
			_power.stopped = false;
			new Thread(new PowerWriterTask(_power)).start();
		}
		if(isConnected()) {
			for(Iterator iterator = _listeners.iterator(); iterator.hasNext();) {
				SwipeListener listener = (SwipeListener) iterator.next();
				listener.onStarted(new SwipeEvent(this, SwipeEvent.TYPE_STARTED, "Desvice is started!"));
			}
		}
		// Started on every call; it exits at once on SDK 14 or later, or when _power is null.
		new PowerKeepAliveThread(this, _power).start();
		_startingFlag = false;
	}

	/**
	 * 停止设备
	 */
	public synchronized void powerOff() {
		// Setting _cancelFlag ends any wait loop that checks it. The environment is saved only
		// when readable, so this call does not persist values from a failed probe.
		_cancelFlag = true;
		this.stopDevice();
		if(this.isReadable())
			_env.save();
	}
	
	/**
	 * Does nothing unless powered. Each worker is stopped by clearing running and spinning until
	 * its thread sets stopped. Its audio objects are then released with errors ignored, and the
	 * references are dropped, so stopped workers are never reused.
	 */
	private synchronized void stopDevice() {
		if(!_isPowerOn)
			return;
		while(this._startingFlag) { }
		this._startingFlag = true;

		if (_dataRecord != null) {
			try {
				if (_dataRecord.running) {
					_dataRecord.running = false;
					while (!_dataRecord.stopped) {
						// wait
					}
				}
				try {
					if (_dataRecord.recorder != null)
						_dataRecord.recorder.release();
				} catch (Exception ex) {
				}
				_dataRecord.recorder = null;
				try {
					if (_dataRecord.writer != null)
						_dataRecord.writer.stop();
				} catch (Exception ex) {
				}
				_dataRecord.writer = null;
				try {
					if (_dataRecord.reader != null)
						_dataRecord.reader.close();
				} catch (Exception ex) {
				}
				_dataRecord.reader = null;
			} catch (Exception ex) {
			}
		}
		_dataRecord = null;
		if(_command != null) {
			try {
				if(_command.running) {
					_command.running = false;
					while(!_command.stopped) { }
					_command.queue.clear();
				}
				try {
					if (_command.recorder != null)
						_command.recorder.release();
				} catch (Exception ex) {
				}
				_command.recorder = null;
			} catch(Exception ex) {
			}
		}
		_command = null;
		if(_power != null) {
			try {
				if(_power.running) {
					_power.running = false;
					while(!_power.stopped) { }
				}
				try {
					if (_power.recorder != null)
						_power.recorder.release();
				} catch (Exception ex) {
				}
				_power.recorder = null;
			} catch(Exception ex) {
			}
		}
		_power = null;

		this._isPowerOn = false;
		for(Iterator iterator = _listeners.iterator(); iterator.hasNext();) {
			SwipeListener listener = (SwipeListener) iterator.next();
			listener.onStopped(new SwipeEvent(this, SwipeEvent.TYPE_STARTED, "Desvice is stopped!"));
		}
		_startingFlag = false;
	}
	
	public boolean isConnected() {
		if(!isCheckConnection())
			return true;
		return _isConnected;
	}

	/**
	 * 刷卡器已拔出
	 */
	static void handleDisconnected(SwipeHandler handler) {
		// The flag is cleared first so that powerOff and any spinning wait loop see the reader as
		// gone. Listeners are told only after power is off.
		handler._isConnected = false;
		AudioUtils.restoreStreamSettings(handler._context, STREAM_TYPE);
		handler.powerOff();
		for(Iterator iterator = handler._listeners.iterator(); iterator.hasNext();) {
			SwipeListener listener = (SwipeListener) iterator.next();
			listener.onDisconnected(new SwipeEvent(handler, SwipeEvent.TYPE_DISCONNECTED, "Device is disconnected!"));
		}
	}

	/**
	 * 刷卡器已插入
	 */
	static void handleConnected(SwipeHandler handler) {
		if(handler._isConnected)
			return;
		handler._isConnected = true;
		AudioManager audioManager = (AudioManager) handler._context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(false);
		}
		AudioUtils.applyStreamSettings(handler._context, STREAM_TYPE);
		for(Iterator iterator = handler._listeners.iterator(); iterator.hasNext();) {
			SwipeListener listener = (SwipeListener) iterator.next();
			listener.onConnected(new SwipeEvent(handler, SwipeEvent.TYPE_CONNECTED, "Device is connected!"));
		}
	}
	
	public void onReadData(String data) {
		for(Iterator iterator = _listeners.iterator(); iterator.hasNext();) {
			SwipeListener listener = (SwipeListener) iterator.next();
			listener.onReadData(new SwipeEvent(this, SwipeEvent.TYPE_READDATA, data));
		}
	}

	
	public void onParseData(String data) {
		this._lastResponse = data;
		for(Iterator iterator = _listeners.iterator(); iterator.hasNext();) {
			SwipeListener listener = (SwipeListener) iterator.next();
			listener.onParseData(new SwipeEvent(this, SwipeEvent.TYPE_PARSEDATA, data));
		}
	}

	/**
	 * 清除保存的读写状态
	 */
	public void clearEnvironment() {
		ReaderEnvironment env = _env;
		SharedPreferences.Editor editor = env.preferences.edit();
		editor.putBoolean("readable", false);
		editor.putBoolean("writable", false);
		editor.commit();
		env.readable = false;
		env.writable = false;
	}

	public boolean isReadable() {
		return _env.readable;
	}
	
	public void setReadable(boolean readable) {
		_env.readable = readable;
	}
	
	public boolean isWritable() {
		return _env.writable;
	}
	
	public void setWritable(boolean writable) {
		_env.writable = writable;
	}
	 
	public int getPowerFrequency() {
		return _env.powerFrequency;
	}
	
	public int getPowerChannel() {
		return _env.powerChannel;
	}

	public short getDefaultCommandSignal() {
		return _env.defaultCommandSignal;
	}

	public short getOtherCommandSignal() {
		return _env.otherCommandSignal;
	}

	public int getSampleRate() {
		return _env.sampleRate;
	}

	public short getFilterSignal() {
		return _env.filterSignal;
	}

	public String getReaderVersion() {
		return _env.readerVersion;
	}

	public void setReaderVersion(String readerVersion) {
		_env.readerVersion = readerVersion;
	}

	/**
	 * 发送命令
	 */
	public void writeCipherCode(String cipherCode) {
		// Null or empty codes throw even when nothing could be sent.
		if(cipherCode == null || "".equals(cipherCode))
			throw new IllegalArgumentException("The cipher code must be not null.");
		// Returns silently when the reader is disconnected, powered off, or was started without a
		// CommandWriter.
		if(!isConnected() || !isPowerOn() || _command == null)
			return;
		
		// The command thread starts on the first command only, followed by a wait of up to one
		// second for power to settle.
		if (!_command.running) {
			if (!_command.running) {
				_command.running = true;
				_command.stopped = false;
				new Thread(new CommandWriterTask(_command)).start();
			}
			waitPowerStable();
		}
		// Sending ModeIcSwitchCommand, matched after trim and ignoring case, moves the handler to
		// IC-card mode; nothing here switches back.
		if(getMode() != SwipeHandler.MODE_IC_CARD) {
			if(CommandCodes.ModeIcSwitchCommand.equalsIgnoreCase(cipherCode.trim())) {
				setMode(SwipeHandler.MODE_IC_CARD);
			}
		}
		// Checked again because the wait above may end after a disconnect or stop.
		if(!isConnected() || !isPowerOn() || _command == null)
			return;
		
		_command.writeCommand(cipherCode.trim());
	}
	
	/**
	 * 通过发送命令获取数据
	 */
	public String getDataWithCipherCode(String cipherCode) {
		// Makes up to _retryCount + 1 attempts. Each attempt clears _lastResponse, sends the code,
		// then polls every 200 ms for _timeout seconds. A reply without any of the three response
		// prefixes returns at once; a prefixed reply leads to another attempt. With a retry count
		// of 1 and a timeout of 5, that is at most two sends and about ten seconds.
		_lastResponse = null;
		for(int i = this._retryCount + 1; i > 0; i--) {
			if(!isPowerOn())
				return null;
			_lastResponse = null;
			writeCipherCode(cipherCode);
			for(int j = 0; _lastResponse == null && j < _timeout * 1000; j += 200) {
				try { Thread.sleep(200); } catch(InterruptedException ex) { }
			}
			if(_lastResponse != null 
					&& !_lastResponse.startsWith(CommandCodes.ResponseMagPrefix) 
					&& !_lastResponse.startsWith(CommandCodes.ResponseIcPrefix)
					&& !_lastResponse.startsWith(CommandCodes.ResponseAltPrefix))
				return _lastResponse;
		}
		return _lastResponse;
	}

	/**
	 * 测试刷卡器
	 */
	public boolean testDevice() {
		return test();
	}
	
	/**
	 * 检查读写头是否可用
	 */
	public boolean quickTest() {
		// Read-only scan of each channel in factory order. Each start uses the first frequency and
		// sample rate, zero command signals and filter 600, then waits up to one second for
		// readable. Returns true at the first channel that turns readable and leaves writable
		// false.
		if(!this.isConnected()) {
			return false;
		}
		if(this.isPowerOn())
			this.powerOff();
		_cancelFlag = false;
		this.setReadable(false);
		this.setWritable(false);
	
		// 测试，总采样率
		int[] sampleRates = null;
		// 测试，频率
		int[] frequencies = null;
		// 测试，音轨
		int[] channels = null;
		sampleRates = DeviceSettingsFactory.createPatternSource().getSampleRates();
		frequencies = DeviceSettingsFactory.createPatternSource().getFallbackRates();		
		channels = DeviceSettingsFactory.createPatternSource().getChannelLayouts();
		
		for(int channelIndex = 0; channelIndex < channels.length; channelIndex++) {
			this.startDevice(frequencies[0], channels[channelIndex], false, (short)0, (short)0, 
			    sampleRates[0], (short)600);
			this.waitReadable();
			this.stopDevice();
			if(this.isReadable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 测试刷卡器
	 */
	public boolean test() {
		// Probes every sample rate, frequency and channel. A read-only start checks for data, then
		// command-signal patterns are tried with WriteCommitCommand until the reader is both
		// readable and writable. Returns true on the first combination that passes. If none
		// passes, or an exception occurs, device-specific fallbacks may still mark the reader
		// usable.
		if(!this.isConnected()) {
			return false;
		}
		if(this.isPowerOn())
			this.powerOff();
		_cancelFlag = false;
		try {
			// 测试，总采样率
			int[] sampleRates = null;
			// 测试，频率
			int[] frequencies = null;
			// 测试，音轨
			int[] channels = null;
			sampleRates = DeviceSettingsFactory.createPatternSource().getSampleRates();
			frequencies = DeviceSettingsFactory.createPatternSource().getFallbackRates();		
			channels = DeviceSettingsFactory.createPatternSource().getChannelLayouts();
			
			this.waitPowerStable();
			
			for(int sampleRateIndex = 0; sampleRateIndex < sampleRates.length; sampleRateIndex++) {
				// 高速读写头跳过第一个采样率
				if(this._highSpeed && sampleRateIndex == 0)
					continue;
				
				for(int frequencyIndex = 0; frequencyIndex < frequencies.length; frequencyIndex++) {
					for(int channelIndex = 0; channelIndex < channels.length; channelIndex++) {
						// A disconnect mid-probe clears both flags and ends the probe with false.
						if(!this.isConnected()) {
							this.setReadable(false);
							this.setWritable(false);
							return false;
						}
						int frequency = frequencies[frequencyIndex];
						int channel = channels[channelIndex];
						int sampleRate = sampleRates[sampleRateIndex];
						short filterSignal = (short) 600; // 命令信号阀值（过滤噪音）
						short[][] pattern = null;
						boolean canPowerOn = false;
						// The do-while(false) block runs once. Each break skips to the next
						// combination with canPowerOn still false.
						do {
							if(!isConnected() || this._cancelFlag)
								break;
							pattern = DeviceSettingsFactory.createPatternSource().getPatterns();
							this.setReadable(false);
							this.setWritable(false);
							// The first start is read-only with zero signals. The wait succeeds
							// only if something sets readable within one second.
							this.startDevice(frequency, channel, false, (short)0, (short)0, sampleRate, filterSignal);
							
							// 等待数据
							this.waitReadable();
							
							this.stopDevice();
							this.waitPowerStable();
							
							// If nothing was read, the reader gets one writable start with the
							// first pattern. If it is still unreadable, a commit command follows
							// with a wait of up to two seconds. A reader that stays unreadable
							// ends this combination.
							if(!this.isReadable() && isConnected()) {

								if (!this._cancelFlag) {
									this.startDevice(frequency, channel, true, pattern[0][0], pattern[0][1], sampleRate, filterSignal);
								// 等待数据
									this.waitReadable();
									if(!this.isReadable() && isConnected()) {
										this.writeCipherCode(CommandCodes.WriteCommitCommand);
									// 等待数据
										this.waitWritable();
									}
									this.stopDevice();
								}
								if(!this.isReadable())
									break;
							}
							// 只读读写头只需能读取数据
							if(this.isReadonly() && this.isReadable()) {
								canPowerOn = true;
								break;
							}
							boolean cancelled = false;
							// Tries each pattern as a writable start, sending WriteCommitCommand
							// and waiting up to two seconds, with one resend if the reader is
							// still not writable.
							for(int i = 0, len = pattern.length; i < len; i++) {
								short[] p = pattern[i];
								if(!isConnected() || this._cancelFlag) {
									cancelled = true;
									break;
								}
								this.startDevice(frequency, channel, true, p[0], p[1], sampleRate, filterSignal);
								
								this.writeCipherCode(CommandCodes.WriteCommitCommand);

								// 等待数据
								this.waitWritable();
								
								if(!this.isWritable() && isConnected() && !this._cancelFlag) {
									this.writeCipherCode(CommandCodes.WriteCommitCommand);

									// 等待数据
									this.waitWritable();
								}
								this.stopDevice();
								// For the listed manufacturer with a reader version carrying that
								// prefix, after pattern 0 the writable flag is cleared. i++ plus
								// the loop step then jump to pattern 2, so pattern 1 is never
								// tried.
								if(DeviceUtils.getManufacturer().equalsIgnoreCase("htc")
										&& this.getReaderVersion() != null 
										&& this.getReaderVersion().startsWith("iMixPay")
										&& i == 0) {	// HTC设备上的iMixPay读写头跳过下一组信号值
									this.setWritable(false);
									i++;
									continue;
								}
								// Stops at the first pattern that leaves both flags set; the
								// environment still holds that pattern, copied in by startDevice.
								if(this.isWritable() && this.isReadable()) {
									break;
								}
							}
							if(cancelled)
								break;
							// When no pattern made the reader writable but alternate patterns
							// exist, the first pattern is stored and the reader is marked writable
							// anyway.
							if(!this.isWritable() && this.isReadable() && DeviceSettingsFactory.hasAlternatePatterns()) {
								pattern = DeviceSettingsFactory.createPatternSource().getPatterns();
								_env.defaultCommandSignal = pattern[0][0];
								_env.otherCommandSignal = pattern[0][1];
								this.setWritable(true);
							}
							if(!this.isWritable() && !this.isReadable())
								break;
							canPowerOn = true;
						} while(false);
						
						if(canPowerOn) {
							return true;
						}
					}
				}
			}
		} catch(Exception ex) {
		}
		
		String manufacturer = DeviceUtils.getManufacturer();
		String model = DeviceUtils.getModel();
		
		// For the listed manufacturers or model names, the first factory settings are stored and
		// both flags are set without a successful probe.
		if("coolpad".equalsIgnoreCase(manufacturer) 
				|| "yulong".equalsIgnoreCase(manufacturer) 
				|| model.toLowerCase().indexOf("coolpad") >= 0
				|| model.toLowerCase().indexOf("yulong") >= 0) {
			AudioPatternSource audioPatternSource = DeviceSettingsFactory.createPatternSource();
			_env.powerFrequency = audioPatternSource.getFallbackRates()[0];
			_env.powerChannel = audioPatternSource.getChannelLayouts()[0];
			short[][] patterns = audioPatternSource.getPatterns();
			_env.defaultCommandSignal = patterns[0][0];
			_env.otherCommandSignal = patterns[0][1];
			_env.sampleRate = audioPatternSource.getSampleRates()[0];
			this.setReadable(true);
			this.setWritable(true);
			return true;
		} else if("unknown".equalsIgnoreCase(manufacturer)
				&& ("B710".equalsIgnoreCase(model) || "M707-W".equalsIgnoreCase(model))) {
			// The two listed models with an unknown manufacturer get fixed settings: right
			// channel, 8000 for both power frequency and sample rate, and full-scale opposite
			// command signals.
			_env.powerFrequency = 8000;
			_env.powerChannel = AudioUtils.CHANNEL_RIGHT;
			_env.defaultCommandSignal = Short.MAX_VALUE;
			_env.otherCommandSignal = Short.MIN_VALUE;
			_env.sampleRate = 8000;
			this.setReadable(true);
			this.setWritable(true);
			return true;
		}
		return false;
	}

	/**
	 * Busy-waits up to 1000 ms while the reader is connected and powered. It returns at once when
	 * power is off, as right after stopDevice.
	 */
	private void waitPowerStable() {
		long lastTime = System.currentTimeMillis();
		while(this.isConnected() && this.isPowerOn() 
			&& System.currentTimeMillis() - lastTime < 1000) { }
	}
	
	/**
	 * Spins up to 1000 ms until readable is set, the reader disconnects, power goes off or
	 * _cancelFlag is set.
	 */
	private void waitReadable() {
		long lastTime = System.currentTimeMillis();
		while(!this.isReadable() && this.isConnected() && this.isPowerOn() && !this._cancelFlag 
			&& System.currentTimeMillis() - lastTime < 1000) { }
	}
	
	/**
	 * Same as waitReadable but for the writable flag, with a 2000 ms limit.
	 */
	private void waitWritable() {
		long lastTime = System.currentTimeMillis();
		while(!this.isWritable() && this.isConnected() && this.isPowerOn() && !this._cancelFlag
			&& System.currentTimeMillis() - lastTime < 2000) { }
	}

	/**
	 * 释放资源
	 */
	public void onDestroy() {
		// powerOff saves only when readable, so the save after it keeps the environment either
		// way. The receiver is unregistered last.
		powerOff();
		AudioUtils.release(_context);
		_env.save();
		_context.unregisterReceiver(_headsetPlugReceiver);
	}

	/**
	 * Always false; the matching setters store nothing.
	 */
	public boolean isDownloadEnvironment() {
		return false;
	}

	public boolean isUploadEnvironment() {
		return false;
	}

	public void setDownloadEnvironment(boolean b) {
		
	}

	public void setUploadEnvironment(boolean b) {
		
	}
}
