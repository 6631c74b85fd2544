/*
 * Carries one temperature and humidity reading with its time. NET_TIME is embedded inline, so its
 * size decides where the two ints after it start.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 温湿度信息, passed by value to fGPSTempHumidityRev
 */
public class GPS_TEMP_HUMIDITY_INFO extends Structure {
    /** 测量时间 */
    public NET_TIME stuTime;
    /** 温度, in tenths of a degree Celsius (215 is 21.5) */
    public int nTemperature;
    /** 湿度, in tenths of a percent relative humidity (455 is 45.5%) */
    public int nHumidity;

    public GPS_TEMP_HUMIDITY_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Divide by 10 to get whole units; for example, an nHumidity of 620 gives 62.0%.
        return Arrays.asList("stuTime", "nTemperature", "nHumidity");
    }

    public static class ByReference extends GPS_TEMP_HUMIDITY_INFO implements Structure.ByReference {}

    public static class ByValue extends GPS_TEMP_HUMIDITY_INFO implements Structure.ByValue {}
}
