// Small replacement for the cascade area picker (province -> city -> district), written from the
// app's callers: they start it with startActivityForResult(intent, 1) and, on resultCode 1, read
// the String extras "areaid" (the chosen area as one text, province + city + district names
// joined without separators, the same form as the app's own list picker's "countyname") and
// "provice" (the province name). The area list is the classpath resource
// /com/mrwujay/cascade/areas.txt (one "province,city,district" line per district).
package com.mrwujay.cascade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.mh.gfsb.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	private static final String TAG = "cascade.MainActivity";
	private static final String AREA_FILE = "/com/mrwujay/cascade/areas.txt";
	public static final int RESULT_AREA = 1;

	/** province -> (city -> districts), in file order. */
	private final Map<String, Map<String, List<String>>> areas =
			new LinkedHashMap<String, Map<String, List<String>>>();

	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	private Button confirmButton;

	private String shownProvince;
	private String shownCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		provinceSpinner = (Spinner) findViewById(R.id.id_province);
		citySpinner = (Spinner) findViewById(R.id.id_city);
		districtSpinner = (Spinner) findViewById(R.id.id_district);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		loadAreas();
		provinceSpinner.setAdapter(makeAdapter(new ArrayList<String>(areas.keySet())));
		showCities();

		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCities();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showDistricts();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	/** Refills the city list when the selected province differs from the one shown. */
	private void showCities() {
		String province = selected(provinceSpinner);
		if (province == null) {
			return;
		}
		if (!province.equals(shownProvince)) {
			shownProvince = province;
			shownCity = null;
			citySpinner.setAdapter(makeAdapter(new ArrayList<String>(areas.get(province).keySet())));
			citySpinner.setSelection(0);
		}
		showDistricts();
	}

	/** Refills the district list when the selected city differs from the one shown. */
	private void showDistricts() {
		String city = selected(citySpinner);
		if (shownProvince == null || city == null) {
			return;
		}
		if (!city.equals(shownCity)) {
			shownCity = city;
			List<String> districts = areas.get(shownProvince).get(city);
			districtSpinner.setAdapter(makeAdapter(new ArrayList<String>(districts)));
			districtSpinner.setSelection(0);
		}
	}

	private void confirm() {
		// Selections made without a layout pass in between may not have fired the listeners yet.
		showCities();
		String province = selected(provinceSpinner);
		String city = selected(citySpinner);
		String district = selected(districtSpinner);
		if (province == null || city == null || district == null) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("areaid", province + city + district);
		data.putExtra("provice", province);
		setResult(RESULT_AREA, data);
		finish();
	}

	private static String selected(Spinner spinner) {
		int pos = spinner.getSelectedItemPosition();
		if (spinner.getAdapter() == null || pos < 0 || pos >= spinner.getAdapter().getCount()) {
			return null;
		}
		return (String) spinner.getAdapter().getItem(pos);
	}

	private ArrayAdapter<String> makeAdapter(List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void loadAreas() {
		InputStream in = MainActivity.class.getResourceAsStream(AREA_FILE);
		if (in == null) {
			Log.e(TAG, "area list not found: " + AREA_FILE);
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split(",");
				if (parts.length != 3) {
					continue;
				}
				Map<String, List<String>> cities = areas.get(parts[0].trim());
				if (cities == null) {
					cities = new LinkedHashMap<String, List<String>>();
					areas.put(parts[0].trim(), cities);
				}
				List<String> districts = cities.get(parts[1].trim());
				if (districts == null) {
					districts = new ArrayList<String>();
					cities.put(parts[1].trim(), districts);
				}
				districts.add(parts[2].trim());
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read area list", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
