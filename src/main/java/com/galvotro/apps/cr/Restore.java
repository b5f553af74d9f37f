/*
 * Screen that restores the app's data from a backup. onCreate reads the device id, tags crash
 * reports with it, opens the adapter, applies the theme, inflates the layout and wires up the
 * buttons. The restore button checks storage permission and then storage availability before
 * restoreBackup hands the adapter and user id to Utils.restore. onDestroy passes the same adapter
 * to Utils.destroyCommon, and option-menu handling is delegated to Utils.optionMenu.
 */
package com.galvotro.apps.cr;

import app.util.device.id.AndroidIdProvider;

import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

public class Restore extends AppCompatActivity {

	private PatientDbAdapterInterface mDbHelper;
	public static final String EVENT_NAME = "Restore";
	public static final String SCREEN_NAME = "/" + EVENT_NAME;

	protected String userId = "";

	/**
	 * Protected, so a subclass can change how a restore runs. It relies on mDbHelper and userId
	 * having already been set by onCreate.
	 */
	protected void restoreBackup() {
		Utils.restore(this, SCREEN_NAME, mDbHelper, userId);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = AndroidIdProvider.getAndroidId();
		FirebaseCrashlytics.getInstance().setUserId(userId);
		// Must run before setColorTheme and before any button click, because both use mDbHelper.
		mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, userId);
		Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, userId);

		setContentView(R.layout.restore);
		Toolbar myToolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);
		// The toolbar was installed as the action bar just above, so getSupportActionBar returns
		// it here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.titleRestore);

		Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

		final Button button_b = findViewById(R.id.restoreButton);
		button_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without permission, the user gets a message offering email and settings instead
				// of a restore. With permission, the restore still waits for the storage check to
				// return true.
				if(Utils.isStoragePermissionGranted()) {
					if (Utils.checkAndShowErrorIfStorageNotAvailable(Restore.this, EVENT_NAME)) {
						restoreBackup();
					}
				} else {
					Utils.showMsgEmailAndSettingsOption(Restore.this, R.string.securityErrorTitle, R.string.securityErrorDetail, EVENT_NAME, getString(R.string.need_more_info_security));
				}
			}
		});

		Button homeMenuButton = (Button) findViewById(R.id.homeMenu);
		// The home button is optional in the layout, so its listener is attached only when the
		// button exists.
		if (homeMenuButton != null) {
			homeMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Utils.gotoHome(Restore.this);
				}
			});
		}

		TextView blurbText = findViewById(R.id.restore_desc_id);
		// The description is built from the descRestore string together with the root internal
		// storage directory.
		blurbText.setText(Utils.getRootInternalStorageDirectory(R.string.descRestore,Restore.this,EVENT_NAME,mDbHelper,userId));

		Utils.showPaidAppAlreadyInstalledMessage(Restore.this);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.destroyCommon(this,mDbHelper);
	}

	/**
	 * Handles the options menu selections
	 *
	 * @param item The menu item chosen by the user
	 *
	 * @return true if the item was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Find which menu item was chosen
		boolean performBackupOrRestore = false;
		// Passes false for performBackupOrRestore. When Utils.optionMenu reports the item as
		// handled, this returns true without calling the superclass.
		if (Utils.optionMenu(this, item, R.string.help_backup, performBackupOrRestore)){
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
