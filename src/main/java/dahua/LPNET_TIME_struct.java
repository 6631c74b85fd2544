/*
 * Declares no fields, so it inherits NET_TIME's six ints and their field order unchanged. Only its
 * ByReference and ByValue forms are new.
 */
package dahua;

import com.sun.jna.Structure;

/**
 * 时间: the NET_TIME record under its pointer name, one layout.
 */
public class LPNET_TIME_struct extends NET_TIME {
    public static class ByReference extends LPNET_TIME_struct implements Structure.ByReference {}
    public static class ByValue extends LPNET_TIME_struct implements Structure.ByValue {}
}
