/*
 * Native record-file entry mapped through JNA, with fields laid out in the order getFieldOrder
 * returns so native code can fill an instance directly. Its field list and order match
 * NET_RECORDFILE_INFO exactly, so the two describe the same bytes.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 录像文件信息
 */
public class LPNET_RECORDFILE_INFO_struct extends Structure {
    public int ch;							/* 通道号 */
    /**
     * The array is fixed at 128 bytes. With ch at bytes 0 to 3, the name spans bytes 4 to 131 and
     * size starts at 132, so changing this length shifts every later field.
     */
    public byte filename[] = new byte[128];	/* 文件名 */
    public int size;						/* 文件长度 */
    public NET_TIME starttime;				/* 录象产生的起始时间 */
    public NET_TIME endtime;				/* 录象结束的时间 */
    public int driveno; 					/* 硬盘号 */
    public int startcluster;				/* 起始簇号 */
    public byte nRecordFileType; 		/* 录象文件类型 */
    public byte bImportantRecID; 		/* 重要录象序号 */
    public byte bHint;				/* 文件序号, 当 FileFind 时, 用来传入搜索的文件序号*/
    public byte bReserved;			/* 保留字节, 字节对齐*/

    public static class ByReference extends LPNET_RECORDFILE_INFO_struct implements Structure.ByReference {}
    public static class ByValue extends LPNET_RECORDFILE_INFO_struct implements Structure.ByValue {}


    @Override
    protected List<?> getFieldOrder() {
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
