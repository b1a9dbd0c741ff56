/*
 * Shows three switch rows, for message notifications, sounds and vibration, and stores each switch
 * state in a settings JSON object on the current Parse user. onCreate builds the rows as maps
 * holding a name and a description, reads the saved settings object, and hands the rows to
 * SettingsAdapter. The adapter both renders the rows and handles row clicks. Each stored value is
 * keyed by the row's display name, so changing a row's name text changes which saved value it
 * reads and writes.
 */
package com.welralia.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.othain.welralia.R;
import com.parse.ParseUser;
import com.welralia.helper.CommentListAdapter;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user toggle notification, sound and vibration settings stored on the current user.
 *
 */
public class Settings extends BaseActivity {

	BaseActionBarHelper navigationHelper;
	ListView settingsList;
	SettingsAdapter settingsAdapter;
	public static String settingNameKey = "setting_name";
	public static String settingDescriptionKey = "setting_description";
	/**
	 * The signed-in user; onCreate reads it without a null check, so a current user must exist.
	 */
	ParseUser currentUser;
	/**
	 * Shared by both save paths. It is null when the user has no saved settings and is created on
	 * the first save.
	 */
	JSONObject settingsJson;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		navigationHelper = new BaseActionBarHelper(this);
		navigationHelper.setTitle("Settings");

		setContentView(R.layout.settings);
		settingsList = (ListView) findViewById(R.id.container);
		List<HashMap<String, String>> settingList = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> messageNotifications = new HashMap<String, String>();
		messageNotifications.put(settingNameKey, "Message Notifications"); 
		messageNotifications.put(settingDescriptionKey, "Messages will show up on lock screen");
		
		HashMap<String, String> sound = new HashMap<String, String>();
		sound.put(settingNameKey, "Sounds"); 
		sound.put(settingDescriptionKey, "In-app sounds are disabled too");
		
		HashMap<String, String> vibrate = new HashMap<String, String>();
		vibrate.put(settingNameKey, "Vibrate"); 
		vibrate.put(settingDescriptionKey, "Will vibrate regardless of sound status");
		currentUser = ParseUser.getCurrentUser();
		settingsJson = currentUser.getJSONObject("settings");
		
		settingList.add(messageNotifications);
		settingList.add(sound);
		settingList.add(vibrate);
		
		settingsAdapter = new SettingsAdapter(this, settingList);
		settingsList.setAdapter(settingsAdapter);
		settingsList.setOnItemClickListener(settingsAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			navigationHelper.handleBackButton(HomeActivity.class);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Renders each row's name, description and switch, and saves the state whenever the switch
	 * changes or the row is tapped; items holds the maps built in onCreate.
	 */
	class SettingsAdapter  extends CommentListAdapter<HashMap<String, String>> implements AdapterView.OnItemClickListener{

		public SettingsAdapter(Context context, List<HashMap<String, String>> items) {
			super(context, items);
		}
		
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
 
             

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.setting_list_item, null);
            }
            TextView settingName = (TextView)convertView.findViewById(R.id.setting_name);
            TextView settingDescription = (TextView)convertView.findViewById(R.id.setting_description);
            
            SwitchCompat tb = (SwitchCompat)convertView.findViewById(R.id.toggleButton);
            // A recycled row still holds the listener of its previous position.
            tb.setOnCheckedChangeListener(null);
            // Switches start on, and only a stored false turns one off below, so a missing key or
            // an absent settings object shows the switch enabled.
            tb.setChecked(true);
            tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 @Override
                 public void onCheckedChanged(CompoundButton buttonView,
                         boolean isChecked) {
                	 Log.d("settings", "clicked view is "+isChecked+" position "+position);
     				// The key is the display name, such as "Sounds", so the stored object looks
     				// like {"Sounds": false}.
     				String key = items.get(position).get(settingNameKey);
     				try {
     					if (settingsJson == null)
     						settingsJson = new JSONObject();
     					
     					settingsJson.put(key, isChecked);
     					currentUser.put("settings", settingsJson);
     					// Saved in the background on every toggle, writing the whole settings
     					// object each time.
     					currentUser.saveInBackground(); 
     				} catch (JSONException e) {
     					e.printStackTrace();
     				} catch (Exception e) {
     					e.printStackTrace();
     				}
                 }
            }); 
        

        try {
			// getBoolean throws JSONException when the key is missing; the catch below absorbs it
			// and leaves the switch on.
			if (settingsJson != null && settingsJson.getBoolean(items.get(position).get(settingNameKey)) == false) {
				tb.setChecked(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}           
           
        settingName.setText(items.get(position).get(settingNameKey));
        settingDescription.setText(items.get(position).get(settingDescriptionKey));

            return convertView;
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d("settings", "clicked view");
			SwitchCompat tb = (SwitchCompat) view.findViewById(R.id.toggleButton);
			boolean isChecked = tb.isChecked();
			
			Log.d("settings", "clicked view is "+isChecked);
			String key = items.get(position).get(settingNameKey);
			try {
				if (settingsJson == null)
					settingsJson = new JSONObject();
				settingsJson.put(key, isChecked);
				currentUser.put("settings", settingsJson);
				currentUser.saveEventually();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
