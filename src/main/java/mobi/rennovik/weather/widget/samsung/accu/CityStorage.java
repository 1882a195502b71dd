/*
 * Keeps each city as a JSON file named by its key under accu/city in the app's files directory.
 * The load, save and delete methods all address that same file.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import base.aidl.RAccuCity;

import java.io.File;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.FileUtils;

public class CityStorage {
    public static RAccuCity loadCity(String id) {
        RAccuCity city = null;
        File filesDir = App.getAppContext().getFilesDir();
        File accuCityDir = new File(filesDir.getAbsolutePath() + "/accu/city/");

        // The directory is created on demand. If it cannot be created, or the file read gives
        // null, the result is null.
        if (accuCityDir.exists() || accuCityDir.mkdirs()) {
            File file = new File(accuCityDir, id);
            byte[] data = FileUtils.readBytes(file);
            if (data != null) {
                // Decoded with the platform default charset, the same one getBytes uses in
                // saveCity.
                String cityJson = new String(data);
                city = RAccuCity.from(cityJson);
            }
        }
        return city;
    }

    public static boolean saveCity(RAccuCity city) {
        boolean saved = false;
        if (city != null) {
            File filesDir = App.getAppContext().getFilesDir();
            File accuCityDir = new File(filesDir.getAbsolutePath() + "/accu/city/");
            if (accuCityDir.exists() || accuCityDir.mkdirs()) {
                // The file is named by city.key, so loadCity and deleteCity must be given that
                // key.
                File file = new File(accuCityDir, city.key);
                byte[] b = RAccuCity.toJson(city).getBytes();
                saved = FileUtils.writeBytes(b, file);
            }
        }
        return saved;
    }

    public static boolean deleteCity(String id) {
        boolean deleted = false;
        File filesDir = App.getAppContext().getFilesDir();
        File accuCityDir = new File(filesDir.getAbsolutePath() + "/accu/city/");
        File toDelete = new File(accuCityDir, id);
        // Does not create the directory; if the file is missing, the result is false.
        if (toDelete.exists()) {
            deleted = toDelete.delete();
        }
        return deleted;
    }
}
