/*
 * Record-file description mapped through JNA, identical field for field to
 * LPNET_RECORDFILE_INFO_struct. Native code fills it in the order getFieldOrder lists, and the
 * ByReference and ByValue subclasses select pointer or by-value passing.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 录像文件信息
 */
public class NET_RECORDFILE_INFO extends Structure {

    public int ch;                          /* 通道号 */
    public byte filename[] = new byte[128];   /* 文件名 */
    public int size;                        /* 文件长度 */
    public NET_TIME starttime;              /* 录象产生的起始时间 */
    public NET_TIME endtime;                /* 录象结束的时间 */
    public int driveno; 					/* 硬盘号 */
    public int startcluster;				/* 起始簇号 */
    public byte nRecordFileType; 			/* 录象文件类型 */
    public byte bImportantRecID; 			/* 重要录象序号 */
    public byte bHint;						/* 文件序号, 当 FileFind 时, 用来传入搜索的文件序号*/
    public byte bReserved;					/* 保留字节, 字节对齐*/

	public static class ByReference extends NET_RECORDFILE_INFO implements Structure.ByReference {}

    public static class ByValue extends NET_RECORDFILE_INFO implements Structure.ByValue {}

	@Override
	protected List<?> getFieldOrder(){
		// Both time values sit inline after size, so the offset of driveno depends on the size of
		// NET_TIME. The four trailing single bytes together occupy one 4-byte slot after
		// startcluster.
		return Arrays.asList(
                "ch",
                "filename",
                "size",
                "starttime",
                "endtime",
                "driveno",
				"startcluster",
                "nRecordFileType",
                "bImportantRecID",
                "bHint",
                "bReserved");
	}
}
