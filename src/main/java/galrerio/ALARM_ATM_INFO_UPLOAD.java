/*
 * Per-channel panel data upload mapped through JNA: a count followed by an inline array of 16
 * ALARM_ATM_INFO_UPLOAD_CHNL structures.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ALARM_ATM_INFO_UPLOAD extends Structure {
	/** 取值范围[0-15], DSP最多支持每个ATM检测路数FC_NEW_MAX_ATM_CHANNEL_NUM */
	public int nCnt;		
	/**< Dsp面板信息 >*/
	public ALARM_ATM_INFO_UPLOAD_CHNL m_stAtmInfo[] = new ALARM_ATM_INFO_UPLOAD_CHNL[16];

    public ALARM_ATM_INFO_UPLOAD() {
        super();
    }

    protected List<?> getFieldOrder() {
		return Arrays.asList("nCnt", "m_stAtmInfo");
	}

    public ALARM_ATM_INFO_UPLOAD(int nCnt, ALARM_ATM_INFO_UPLOAD_CHNL m_stAtmInfo[]) {
        super();
        this.nCnt = nCnt;
        // Only the array length of 16 is enforced here. nCnt is stored without being compared to
        // that length, so the two are not kept consistent by this class.
        if (m_stAtmInfo.length != this.m_stAtmInfo.length) throw new IllegalArgumentException("Wrong array size !");
        this.m_stAtmInfo = m_stAtmInfo;
    }

    public static class ByReference extends ALARM_ATM_INFO_UPLOAD implements Structure.ByReference {}
	
    public static class ByValue extends ALARM_ATM_INFO_UPLOAD implements Structure.ByValue {}
}
