/*
 * A title-less dialog for choosing one of three wind speed units. It opens with the saved unit
 * checked. Each change of selection is saved and broadcast at once, so the OK button only closes
 * the dialog.
 */
package mobi.rennovik.weather.widget.samsung.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindType;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindUnitSettings;

public class WindUnitDialog extends Dialog {

	private RadioGroup unitGroup;
	private RadioButton mpsButton;
	private RadioButton mphButton;
	private RadioButton kmhButton;
	private TextView okButton;

	private WindType currentType;
	private Context context;

	public WindUnitDialog(Context context) {
		super(context);
		this.context = context;
		setUp();
	}

	private void setUp(){

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wind_unit_select_view);

		unitGroup = findViewById(R.id.wind_unit_group);
		mpsButton = findViewById(R.id.wind_unit_mis);
		mphButton = findViewById(R.id.wind_unit_mih);
		kmhButton = findViewById(R.id.wind_unit_kmh);
		okButton = findViewById(R.id.wind_select_ok);

		currentType = WindUnitSettings.getSavedUnit();

		if(currentType == WindType.MPerS){
			mpsButton.setChecked(true);
		}else if(currentType == WindType.MilePerH){
			mphButton.setChecked(true);
		}else{
			kmhButton.setChecked(true);
		}

		// Attached after the initial check, so that restoring the saved unit does not trigger a
		// save or broadcast.
		unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,int id) {
				if(id == mpsButton.getId()){
					WindUnitSettings.saveUnit(WindType.MPerS);
					WindUnitSettings.broadcastUnitChange(WindType.MPerS);
				}else if(id == mphButton.getId()){
					WindUnitSettings.saveUnit(WindType.MilePerH);
					WindUnitSettings.broadcastUnitChange(WindType.MilePerH);
				}else{
					WindUnitSettings.saveUnit(WindType.KmPerH);
					WindUnitSettings.broadcastUnitChange(WindType.KmPerH);
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

	}
}
