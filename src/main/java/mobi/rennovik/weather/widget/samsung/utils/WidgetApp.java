/*
 * Catalogues the companion widget apps offered to the user. Each constant holds a store link built
 * from that app's package id, a string resource for its name and a mipmap resource for its icon.
 * The constructor takes link, name, icon, while the accessors are named resIcon, resName and url.
 * values() yields the constants in declaration order, so any list built from it shows the apps in
 * this order.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import mobi.rennovik.weather.widget.samsung.R;

public enum WidgetApp {
    /**
     * Arguments come in the order link, name resource, icon resource. In every entry here the
     * string and mipmap resources share one name, so a new widget needs its own package id and a
     * matching pair of resources.
     */
    CLOUD_STORM("market://details?id=mobi.rennovik.weather.widget.cloudstorm",R.string.widget_cloud_storm,R.mipmap.widget_cloud_storm),
    THUNDER_STORM("market://details?id=mobi.rennovik.weather.widget.thunderstorm",R.string.widget_thunder_storm,R.mipmap.widget_thunder_storm),
    WINTER_SNOW("market://details?id=mobi.rennovik.weather.widget.wintersnow",R.string.widget_winter_snow,R.mipmap.widget_winter_snow),
    WINTER_WEATHER("market://details?id=mobi.rennovik.weather.widget.winterweather",R.string.widget_winter_weather,R.mipmap.widget_winter_weather),
    BLUE_WEATHER("market://details?id=mobi.rennovik.weather.widget.blueweather",R.string.widget_blue_weather,R.mipmap.widget_blue_weather),
    B2("market://details?id=mobi.rennovik.weather.widget.b2",R.string.widget_b2,R.mipmap.widget_b2),
    FATE("market://details?id=mobi.rennovik.weather.widget.fate",R.string.widget_fate,R.mipmap.widget_fate),
    PANDA("market://details?id=mobi.rennovik.weather.widget.panda",R.string.widget_panda,R.mipmap.widget_panda),
    THANKSGIVING("market://details?id=mobi.rennovik.weather.widget.thanksgiving",R.string.widget_thanksgiving,R.mipmap.widget_thanksgiving),
    HALLOWEEN1("market://details?id=mobi.rennovik.weather.widget.costume.halloween",R.string.widget_costume_halloween,R.mipmap.widget_costume_halloween),
    HALLOWEEN2("market://details?id=mobi.rennovik.weather.widget.halloween.costume",R.string.widget_halloween_costume,R.mipmap.widget_halloween_costume),
    PUPPY("market://details?id=mobi.rennovik.weather.widget.puppy",R.string.widget_puppy,R.mipmap.widget_puppy),
    NEWYORK("market://details?id=com.betty.widgetnewyork",R.string.widget_newyork,R.mipmap.widget_newyork),
    ARGENTINA("market://details?id=mobi.rennovik.weather.widget.argentina",R.string.widget_argentina,R.mipmap.widget_argentina),
    INDONESIA("market://details?id=mobi.rennovik.weather.widget.indonesia",R.string.widget_indonesia,R.mipmap.widget_indonesia),
    PAKISTAN("market://details?id=mobi.rennovik.weather.widget.pakistan",R.string.widget_pakistan,R.mipmap.widget_pakistan),
    CALIFORNIA("market://details?id=mobi.rennovik.weather.widget.california",R.string.widget_california,R.mipmap.widget_california),
    IOS("market://details?id=mobi.rennovik.weather.widget.wintersnow",R.string.widget_ios,R.mipmap.widget_ios),
    PIKACHU("market://details?id=mobi.rennovik.weather.widget.pikachu",R.string.widget_pikachu,R.mipmap.widget_pikachu),
    SONIC("market://details?id=mobi.rennovik.weather.widget.sonic",R.string.widget_sonic,R.mipmap.widget_sonic),
    SNOOPY("market://details?id=mobi.rennovik.weather.widget.snoopy",R.string.widget_snoopy,R.mipmap.widget_snoopy),
    ESTADIO_DA_LUZ("market://details?id=mobi.rennovik.weather.widget.estadiodaluz",R.string.widget_estadio_da_luz,R.mipmap.widget_estadio_da_luz),
    OLD_TRAFFORD("market://details?id=mobi.rennovik.weather.widget.oldtrafford",R.string.widget_oldtrafford,R.mipmap.widget_oldtrafford),
    ANFIELD("market://details?id=mobi.rennovik.weather.widget.anfield",R.string.widget_anfield,R.mipmap.widget_anfield),
    RAINY("market://details?id=mobi.rennovik.weather.widget.rainy",R.string.widget_rainy,R.mipmap.widget_rainy),
    /**
     * ordinal() follows declaration order, so inserting a constant in the middle shifts the
     * ordinal of every later entry.
     */
    THUNDER("market://details?id=mobi.rennovik.weather.widget.thunder",R.string.widget_thunder,R.mipmap.widget_thunder);

    /**
     * Set once in the constructor and never changed after that; the three fields are read only
     * through the accessors below.
     */
    private String marketUrl;
    private int nameResId;
    private int iconResId;
    WidgetApp(String url,int resName,int resIcon){
        marketUrl = url;
        nameResId = resName;
        iconResId = resIcon;
    }
    /**
     * Returns the mipmap resource id, not a loaded image; resName likewise returns a string
     * resource id that still has to be resolved against resources.
     */
    public int resIcon(){
        return iconResId;
    }
    public int resName(){
        return nameResId;
    }
    /**
     * Returns the link string as stored; nothing here checks whether the target app is installed.
     */
    public String url(){
        return marketUrl;
    }
}
