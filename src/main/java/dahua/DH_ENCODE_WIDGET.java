/*
 * Holds an on-screen overlay widget record for JNA: two 32-bit colours, a nested rectangle
 * embedded inline, a show flag and three reserved bytes. The constructor stores the scalars and
 * the rectangle as given and length-checks only the reserved array.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DH_ENCODE_WIDGET extends Structure {
	/** C type : DWORD */
	public int rgbaFrontground;
	/** C type : DWORD */
	public int rgbaBackground;
	/**
	 * Embedded by value, so the rectangle's full native size lies between the colours and bShow.
	 */
	public DH_RECT rcRect;
	public byte bShow;
	public byte[] byReserved=new byte[3];
	public DH_ENCODE_WIDGET() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("rgbaFrontground", "rgbaBackground", "rcRect", "bShow", "byReserved");
	}
	/**
	 * @param rgbaFrontground [前景颜色(AGBR)  最高8位为Alpha值]<br>
	 * C type : DWORD<br>
	 * @param rgbaBackground [背景颜色(AGBR)  最高8位为Alpha值]<br>
	 * C type : DWORD
	 */
	public DH_ENCODE_WIDGET(int rgbaFrontground, int rgbaBackground, DH_RECT rcRect, byte bShow, byte byReserved[]) {
		super();
		this.rgbaFrontground = rgbaFrontground;
		this.rgbaBackground = rgbaBackground;
		this.rcRect = rcRect;
		this.bShow = bShow;
		// Exactly 3 bytes are required; with bShow they make up four bytes.
		if ((byReserved.length != this.byReserved.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.byReserved = byReserved;
	}
	public static class ByReference extends DH_ENCODE_WIDGET implements Structure.ByReference {
		
	};
	public static class ByValue extends DH_ENCODE_WIDGET implements Structure.ByValue {
		
	};
}
