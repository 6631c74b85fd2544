/*
 * Holds one dynamic DNS server entry for JNA. It has an id, an enable flag, type, server, domain,
 * user, password and alias text buffers, a port and keep-alive period, and reserved bytes, in
 * getFieldOrder order. Callers fill the public fields directly, since only the no-argument
 * constructor exists.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DH_DDNS_SERVER_CFG extends Structure {
	/** C type : LONG */
	public int dwId;
	/**
	 * Mapped as a 4-byte native int, so it sits between the 4-byte id and the text buffers without
	 * a size change.
	 */
	public boolean bEnable;
	public byte[] szServerType=new byte[32];
	public byte[] szServerIp=new byte[256];
	public int dwServerPort;
	public byte[] szDomainName=new byte[256];
	public byte[] szUserName=new byte[64];
	public byte[] szUserPsw=new byte[32];
	public byte[] szAlias=new byte[32];
	/** C type : DWORD */
	public int dwAlivePeriod;
	public byte[] reserved=new byte[256];
	public DH_DDNS_SERVER_CFG() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("dwId", "bEnable", "szServerType", "szServerIp", "dwServerPort", "szDomainName", "szUserName", "szUserPsw", "szAlias", "dwAlivePeriod", "reserved");
	}
	public static class ByReference extends DH_DDNS_SERVER_CFG implements Structure.ByReference {
		
	};
	public static class ByValue extends DH_DDNS_SERVER_CFG implements Structure.ByValue {
		
	};
}
