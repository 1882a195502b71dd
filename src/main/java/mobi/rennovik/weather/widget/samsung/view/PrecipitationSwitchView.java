/*
 * Supplies the generic SwitchView with two precipitation units: millimetres is both the default
 * and the first option, inches is the second, and each option's string is that enum constant's own
 * value(). The class adds no state or behaviour beyond these choices.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.view.GestureDetector;

import mobi.rennovik.weather.widget.samsung.cards.rain.PrecipitationType;

public class PrecipitationSwitchView extends SwitchView<PrecipitationType> implements GestureDetector.OnGestureListener {
    public PrecipitationSwitchView(Context context) {
        super(context);
    }

    @Override
    protected PrecipitationType getDefault() {
        return PrecipitationType.Mm;
    }

    @Override protected PrecipitationType getFirst() {
        return PrecipitationType.Mm;
    }

    @Override protected String getFirstString() {
        return PrecipitationType.Mm.value();
    }

    @Override protected PrecipitationType getSecond() {
        return PrecipitationType.In;
    }

    @Override protected String getSecondString() {
        return PrecipitationType.In.value();
    }
}
