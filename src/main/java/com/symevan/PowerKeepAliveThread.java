/*
 * Below API level 14, requests a garbage collection every five seconds while the given PowerWriter
 * runs. It exits once the writer is null or stopped, or the sleep throws.
 */
package com.symevan;

import com.symevan.utils.DeviceUtils;

/**
 * 在旧版本系统上，电源输出期间定期回收内存
 */
final class PowerKeepAliveThread extends Thread
{
	private PowerWriter power;
	
	public PowerKeepAliveThread(SwipeHandler swipeHandler, PowerWriter powerWriter)
	{
		this.power = powerWriter;
	}

	@Override
	public final void run()
	{
		if (DeviceUtils.getSDKVersion() >= 14)
			return;
		
		while (true) {
			// running is read on each pass, so stopDevice clearing it ends the loop within one
			// five-second sleep.
			if ((this.power == null) || (!this.power.running))
				return;
			try {
				sleep(5000L);
				System.gc();
			} catch (Exception ex) {
				return;
			} 
		}
		
	}

}
