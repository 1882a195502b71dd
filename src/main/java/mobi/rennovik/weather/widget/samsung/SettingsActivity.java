/*
 * Builds the units screen. Two switch views are created in code and placed into containers from
 * the layout, and the wind row opens a dialog. Each switch starts at the unit its formatter reads
 * back from preferences, and its listener hands a new choice to that formatter's saveUnit, which
 * stores it and asks the widgets to redraw. Only the temperature choice is followed by an
 * action_change_temp_unit broadcast; the precipitation choice is just stored. The wind text is
 * read from WindUnitSettings when the screen opens and again when the dialog closes.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.cards.rain.PrecipitationType;
import mobi.rennovik.weather.widget.samsung.cards.rain.RainFormatter;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindUnitSettings;
import mobi.rennovik.weather.widget.samsung.dialog.WindUnitDialog;
import mobi.rennovik.weather.widget.samsung.f.ReceiverManager;
import mobi.rennovik.weather.widget.samsung.utils.DegreeType;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;
import mobi.rennovik.weather.widget.samsung.view.DegreeSwitchView;
import mobi.rennovik.weather.widget.samsung.view.PrecipitationSwitchView;
import mobi.rennovik.weather.widget.samsung.view.SwitchView;

/**
 * Units: temperature and precipitation with two-way switches, wind through WindUnitDialog. Each
 * choice is saved at once; temperature and wind are also broadcast.
 */
public class SettingsActivity extends BaseToolbarActivity implements View.OnClickListener {

    private TextView windUnitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupActionBar();
        setTitle(getString(R.string.settings_title));

        // Both switches are built only in code.
        DegreeSwitchView degreeSwitch = new DegreeSwitchView(this);
        // The switch is preset before its listener is attached, so showing the saved unit cannot
        // reach the save-and-broadcast code.
        degreeSwitch.setSwitch(TemperatureFormatter.getSavedUnit());
        degreeSwitch.setSwitchListener(new DegreeSwitchView.SwitchListener() {
            @Override
            public void onSwitched(DegreeType type) {
                TemperatureFormatter.saveUnit(type);
                // Saving comes before the broadcast, so a receiver that reads the unit back gets
                // the new one.
                ReceiverManager.create().broadcast(new Intent("action_change_temp_unit"));
            }
        });
        ((FrameLayout) findViewById(R.id.temp_unit_container)).addView(degreeSwitch,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PrecipitationSwitchView precipitationSwitch = new PrecipitationSwitchView(this);
        precipitationSwitch.setSwitch(RainFormatter.getSavedUnit());
        precipitationSwitch.setSwitchListener(new SwitchView.SwitchListener<PrecipitationType>() {
            @Override
            public void onSwitched(PrecipitationType type) {
                RainFormatter.saveUnit(type);
            }
        });
        ((FrameLayout) findViewById(R.id.precipitation_unit_container)).addView(precipitationSwitch,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        windUnitText = findViewById(R.id.wind_unit_value);
        windUnitText.setText(WindUnitSettings.getSavedUnit().value());
        findViewById(R.id.wind_unit_container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wind_unit_container) {
            // The dialog saves and broadcasts the unit itself.
            WindUnitDialog dialog = new WindUnitDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Runs on every dismissal, whether or not a new unit was picked, and reads the
                    // saved value back rather than asking the dialog.
                    windUnitText.setText(WindUnitSettings.getSavedUnit().value());
                }
            });
            dialog.show();
        }
    }
}
