/*
 * Copies radar data from an AccuRadar into a Parcelable: the image size, two links, and two lists
 * of dated images converted through the nested Image class. Both lists are written with
 * writeTypedList and rebuilt with Image.CREATOR, in the same order on both sides.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuImage;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuRadar;

/**
 * Parcelable copy of AccuRadar: image size, links and the radar and satellite images.
 */
public class RAccuRadar implements Parcelable {
    /**
     * The image size is copied as the source gives it and is not checked here.
     */
    public int width;
    public int height;
    public List<Image> radarImages;
    public List<Image> satelliteImages;
    public String link;
    public String mobileLink;

    public RAccuRadar() {
    }

    protected RAccuRadar(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        // A null list written by writeTypedList comes back as null, and a null element comes back
        // as a null element, so the lists keep their shape.
        radarImages = in.createTypedArrayList(Image.CREATOR);
        satelliteImages = in.createTypedArrayList(Image.CREATOR);
        link = in.readString();
        mobileLink = in.readString();
    }

    /**
     * Returns null for null input; otherwise each image list goes through Image.from, and the rest
     * is copied unchanged.
     */
    public static RAccuRadar from(AccuRadar radar) {
        if (radar == null) {
            return null;
        }
        RAccuRadar r = new RAccuRadar();
        r.width = radar.width;
        r.height = radar.height;
        r.radarImages = Image.from(radar.radarImages);
        r.satelliteImages = Image.from(radar.satelliteImages);
        r.link = radar.link;
        r.mobileLink = radar.mobileLink;
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeTypedList(radarImages);
        dest.writeTypedList(satelliteImages);
        dest.writeString(link);
        dest.writeString(mobileLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuRadar> CREATOR = new Creator<RAccuRadar>() {
        @Override
        public RAccuRadar createFromParcel(Parcel in) {
            return new RAccuRadar(in);
        }

        @Override
        public RAccuRadar[] newArray(int size) {
            return new RAccuRadar[size];
        }
    };

    /**
     * Parcelable copy of AccuImage: one dated image link.
     */
    public static class Image implements Parcelable {
        /**
         * Held as the source string; from does not parse or reformat the date.
         */
        public String date;
        public String url;

        public Image() {
        }

        protected Image(Parcel in) {
            date = in.readString();
            url = in.readString();
        }

        /**
         * Package-private helper used by RAccuRadar.from. It returns null for a null list and
         * otherwise keeps size and order.
         */
        static List<Image> from(List<AccuImage> list) {
            if (list == null) {
                return null;
            }
            List<Image> result = new ArrayList<>();
            for (AccuImage img : list) {
                // Stays null for a null source image, so a null entry at index i stays at index i.
                Image r = null;
                if (img != null) {
                    r = new Image();
                    r.date = img.date;
                    r.url = img.url;
                }
                result.add(r);
            }
            return result;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(date);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
