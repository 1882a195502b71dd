/*
 * Lists the radar map layers, each pairing a string resource id, a lookup key and a display unit.
 * Both obtain methods look a layer up, one by resource id and one by key, and fall back to RH when
 * nothing matches, including a null key, so neither returns null.
 */
package mobi.rennovik.weather.widget.samsung.radar;

import mobi.rennovik.weather.widget.samsung.R;

public enum RadarType {
    RH(R.string.radar_rh, "rh", "%"),
    WIND(R.string.radar_wind, "wind", "m/s"),
    TEMP(R.string.radar_temp, "temp", "°C"),
    PRESSURE(R.string.radar_pressure, "pressure", "hPa"),
    CLOUDS(R.string.radar_clouds, "clouds", "mm"),
    WAVES(R.string.radar_waves, "waves", "m");

    private String key, metric;
    private int resource;
    RadarType(int resource, String key, String metric){
        this.resource = resource;
        this.key = key;
        this.metric = metric;
    }

    public static RadarType obtain(int resId){
        RadarType out = RH;
        for(RadarType t : values()){
            if(t.resource == resId){
                out = t;
                break;
            }
        }
        return out;
    }

    public static RadarType obtain(String key){
        RadarType out = RH;
        for(RadarType t : values()){
            if(t.key.equals(key)){
                out = t;
                break;
            }
        }
        return out;
    }

    /**
     * Returns the lookup key, the same string obtain(String) accepts, not the localized label.
     */
    public String desc(){
        return key;
    }

    public int resId(){
        return resource;
    }

    public String metric(){
        return metric;
    }
}
