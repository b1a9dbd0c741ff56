/*
 * Feeds a navigation drawer list from a list of DrawerItem entries and sends taps on its rows to
 * other screens. getView fills each row's icon, title and optional counter, and for row 2 it also
 * fetches a total from the TotalCheckins cloud function and writes it into that row's counter when
 * it arrives. onItemClick maps a row position to an activity start, to the donate dialog (row 6)
 * or to logout (row 8), so the order of the items list must match those fixed positions. The
 * context is cast to Activity for rows that finish the current screen, so it must be one.
 */
package com.welralia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.welralia.menu.Inbox;
import com.welralia.menu.MyLikes;
import com.welralia.menu.MyPoints;
import com.welralia.menu.MyRedeemsTabbedv2;
import com.welralia.menu.SSPoints;
import com.welralia.menu.SS_Points_detailsv2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance can serve as both the list's adapter and its item click listener, since it
 * implements both.
 */
public class DrawerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	String tag = "menu";
	private ArrayList<DrawerItem> items;
	/**
	 * Created once per adapter and reused on every row bind to scale that row's icon.
	 */
	private ThumbnailScaler iconHelper;

	public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
		this.context = context;
		this.items = items;
		iconHelper = new ThumbnailScaler(this.context);
	}

	/**
	 * Builds a modal number prompt from the prompts layout. OK sends the typed text, as a string
	 * under "points", to the donate_points cloud function and toasts the server's reply or its
	 * error message. Because of setCancelable(false), back or an outside tap do not close the
	 * dialog, so only OK or Cancel do. The text is sent as typed, so an empty field goes out as an
	 * empty string and any checking of the amount happens on the server.
	 */
	public void showDonateDialog() {

		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.prompts, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		final TextView messageTextBox = (TextView) promptsView.findViewById(R.id.textView1);
		messageTextBox.setText("Enter number of points you want to donate");

		// Allows digits plus a decimal point, e.g. "12.5", which reaches the server as text.
		userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		userInput.setHint(" ");

		try {
			// set dialog message
			alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// send the entered points to the donate_points cloud function
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("points", userInput.getText().toString());
						ParseCloud.callFunctionInBackground("donate_points", params, new com.parse.FunctionCallback<String>() {

							@Override
							public void done(String result, ParseException e) {
								if (e == null) {
									Toast.makeText(context, result, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, "Oops " + e.getMessage(), Toast.LENGTH_LONG).show();

								}

							}
						});
					} catch (Exception ex) {
						Log.e(tag, "error");
						ex.printStackTrace();
					}

				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			// create alert dialog
			android.app.AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		} catch (Exception e) {
			// Any failure while building or showing the dialog is shown in a toast with its
			// message, cause and exception text, and is also logged.
			Toast.makeText(context, "error" + e.getMessage() + " cause" + e.getCause() + " string" + e.toString(), Toast.LENGTH_LONG).show();
			Log.e(tag, "error");
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they change whenever the items list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses a recycled row view when the list passes one in, and inflates drawer_list_item
		// only when none is given.
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.drawer_list_item, null);
		}

		RelativeLayout container = (RelativeLayout)v.findViewById(R.id.container);
		ImageView icon = (ImageView)v.findViewById(R.id.icon);
		final TextView counter = (TextView)v.findViewById(R.id.counter);

		TextView title = (TextView)v.findViewById(R.id.title);
		icon.setImageResource(items.get(position).getIconResource());

		iconHelper.scaleToThumbnail(icon);
		title.setText(items.get(position).getTitle());

		if (items.get(position).hasCounter()) {
			counter.setText((items.get(position)).getCounter());
			counter.setVisibility(View.VISIBLE);
		} else
			counter.setVisibility(View.GONE);
		// Row 2 always shows its counter, whatever hasCounter says, and starts a new TotalCheckins
		// request on every bind. The result is written into the counter captured for this view
		// when the callback runs. An error is only logged and leaves the earlier text in place.
		if (position == 2) {
			counter.setVisibility(View.VISIBLE);
			HashMap<String, Object> params = new HashMap<String, Object>();
			ParseCloud.callFunctionInBackground("TotalCheckins", params, new com.parse.FunctionCallback<Integer>() {

				@Override
				public void done(Integer count, ParseException e) {
					if (e == null) {
						counter.setText(count + "");

					} else {
						Log.d(tag, "error fetching checkin count" + e.getMessage());
					}

				}

			});
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("drawer", "clicked item" + position);
		Intent i = null;
		// Positions are fixed. Row 0 opens Inbox, or restarts MainActivity when the row's title is
		// Login. Row 2 has no case, so tapping it does nothing.
		switch (position) {
		case 0:
			if (items.get(position).getTitle() != "Login") {

				i = new Intent(context, Inbox.class);
				context.startActivity(i);
			} else {

				i = new Intent(context, MainActivity.class);
				context.startActivity(i);
				((Activity)context).finish();
			}

			break;
		case 1:
			i = new Intent(context, MyLikes.class);
			context.startActivity(i);
			break;
		case 3:
			i = new Intent(context, MyRedeemsTabbedv2.class);
			context.startActivity(i);
			break;
		case 4:
			i = new Intent(context, SS_Points_detailsv2.class);
			context.startActivity(i);
			break;
		case 5:
			i = new Intent(context, MyPoints.class);
			context.startActivity(i);
			break;
		case 6:
			showDonateDialog();
			break;
		case 7:
			i = new Intent(context, SSPoints.class);
			context.startActivity(i);
			break;
		case 8:
			// Logout closes the shared data store connection and both the Facebook and Parse
			// sessions before starting MainActivity. It then finishes this activity, so back does
			// not lead into the logged-in screens.
			HomeActivity.dataStore.disconnect();
			com.facebook.login.LoginManager.getInstance().logOut();

			ParseUser.logOut();

			i = new Intent(context, MainActivity.class);
			context.startActivity(i);
			try {
				((Activity)context).finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

}
