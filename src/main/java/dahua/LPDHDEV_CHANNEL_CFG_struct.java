/*
 * Holds a channel configuration record for JNA. It has a 16-bit size, noise and reserved bytes, a
 * channel name, and main and assistant encoder options. Colour settings, two inline overlay
 * widgets, one blind-cover widget, and blind and volume bytes follow. There is no explicit
 * constructor, so fields are set directly before native use.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class LPDHDEV_CHANNEL_CFG_struct extends Structure {
	/**
	 * Declared as a short, so it takes 2 bytes, and bNoise starts at offset 2.
	 */
	public short dwSize;
	public byte bNoise;
	public byte bReserved;
	public byte[] szChannelName=new byte[32];
	public DH_VIDEOENC_OPT[] stMainVideoEncOpt=new DH_VIDEOENC_OPT[3];
	public DH_VIDEOENC_OPT[] stAssiVideoEncOpt=new DH_VIDEOENC_OPT[3];
	public DH_COLOR_CFG[] stColorCfg=new DH_COLOR_CFG[2];
	public DH_ENCODE_WIDGET stTimeOSD;
	public DH_ENCODE_WIDGET stChannelOSD;
	/**
	 * A one-element array still occupies one full widget's size inline, the same as a single
	 * widget field.
	 */
	public DH_ENCODE_WIDGET[] stBlindCover=new DH_ENCODE_WIDGET[1];
	public byte byBlindEnable;
	public byte byBlindMask;
	public byte bVolume;
	public byte bVolumeEnable;
	/**
	 * This list alone fixes the native order of all fourteen fields, including the nested
	 * structures.
	 */
	protected List<?> getFieldOrder() {
		return Arrays.asList("dwSize", "bNoise", "bReserved", "szChannelName", "stMainVideoEncOpt", "stAssiVideoEncOpt", "stColorCfg", "stTimeOSD", "stChannelOSD", "stBlindCover", "byBlindEnable", "byBlindMask", "bVolume", "bVolumeEnable");
	}
	public static class ByReference extends LPDHDEV_CHANNEL_CFG_struct implements Structure.ByReference {
		
	};
	public static class ByValue extends LPDHDEV_CHANNEL_CFG_struct implements Structure.ByValue {
		
	};
}
