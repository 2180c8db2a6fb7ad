/*
 * Holds the reader's command and response codes as space-separated hex byte strings. SwipeHandler
 * sends them as cipher codes through writeCipherCode, which trims each code and switches the
 * handler to IC-card mode when it equals ModeIcSwitchCommand, ignoring case. test sends
 * WriteCommitCommand while it probes for writability.
 */
package com.symevan;

/**
 * 发送命令代码
 *
 */
public final class CommandCodes {
	
	public static String SetupCommandA = "02 03 00";
	public static String SetupCommandB = "02 03 01";
	public static String SetupCommandC = "02 03 02";
	public static String SetupCommandD = "04 03 03";
	public static String SetupCommandE = "02 03 04";
	public static String ReadStartCommand = "01 01";
	public static String ReadTrackCommand = "01 07";
	public static String ReadChipCommand = "01 06";
	public static String ReadPinCommand = "01 05";
	public static String ReadSerialCommand = "11 02";
	public static String ReadVersionCommand = "1b 02";
	public static String ReadStatusCommand = "11 06";
	public static String WriteStartCommand = "0b 09";
	public static String WriteTrackCommand = "0b 0a";
	public static String WriteChipCommand = "01 02";
	public static String WritePinCommand = "01 03";
	public static String WriteCommitCommand = "01 04";
	public static String ModeMagCommand = "02 07 05";
	public static String ModeMagAltCommand = "02 07 0A";
	public static String ModeIcCommand = "02 08 01";
	public static String ModeIcAltCommand = "02 08 02";
	public static String ModeIcThirdCommand = "02 08 03";
	public static String ModeMagResetCommand = "03 07 07 00";
	public static String ModeIcSwitchCommand = "03 07 00 00";
	public static String ModeMagClearCommand = "03 07 0b 00";
	public static String ProbeCommand = "09 07 03 00 05 00 84 00 00 08";
	public static String ModeQueryCommand = "03 07 00";
	public static String ModeSetCommand = "03 07 01";
	/**
	 * getDataWithCipherCode treats a reply that begins with any of these three prefixes as not
	 * final and retries while attempts remain. A reply with none of them is returned at once.
	 */
	public static String ResponseMagPrefix = "ff 3f 00 00 00 00 00 00";
	public static String ResponseIcPrefix = "33 3f 00 00 00 00 00 00";
	public static String ResponseAltPrefix = "32 3f 00 00 00 00 00 00";

}
