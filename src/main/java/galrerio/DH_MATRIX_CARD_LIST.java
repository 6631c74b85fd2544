/*
 * Holds a count plus a fixed inline array of DH_MATRIX_CARD. Only the first nCount entries
 * describe cards.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 矩阵子卡列表
 */
public class DH_MATRIX_CARD_LIST extends Structure {
    /**
     * Set this to size() before the call; size() already counts the whole card array.
     */
    public int dwSize;                                          /* 结构体长度 */
    public int nCount;                                          /* 子卡数量 */
    /**
     * For example, with nCount 2, read stuCards[0] and stuCards[1]; the later entries describe no
     * card.
     */
    public DH_MATRIX_CARD stuCards[] = new DH_MATRIX_CARD[GalrerioLibrary.DH_MATRIX_MAX_CARDS]; /* 子卡信息 (DH_MATRIX_MAX_CARDS) */

    public static class ByReference extends DH_MATRIX_CARD_LIST implements Structure.ByReference {}
    public static class ByValue extends DH_MATRIX_CARD_LIST implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "nCount", "stuCards");
    }
}
