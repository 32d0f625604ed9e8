/*
 * Lists each installed package that has a launch intent, lets the user filter the list by label,
 * and returns the chosen package name. onCreate binds the adapter to appDataArray and then calls
 * setAppListAdapter. That method fills both allAppDataArray, the full set, and appDataArray, the
 * shown subset, from a worker thread. searchApp rebuilds appDataArray from allAppDataArray on each
 * button press or editor action. A tap finishes with RESULT_OK and the package name under
 * PACKAGE_NAME_KEY.
 */
package com.gartatro.shortcut4file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppChoiceActivity extends Activity{
	private ListView appChoiceListView;
	private ProgressDialog loadingDialog;
	private PackageManager pm;
	private CheckableListAdapter listAdapter;
	/**
	 * Full, unfiltered list, appended only on the UI thread after loading and read by searchApp.
	 */
	private List<CheckableListData> allAppDataArray = new ArrayList<>();
	/**
	 * The list the adapter displays. Because the adapter holds this same instance, it is cleared
	 * and refilled in place, never reassigned.
	 */
	private List<CheckableListData> appDataArray = new ArrayList<>();
	private EditText appSearchEditText;
	private Button appSearchButton;
	
	private float dpi = Resources.getSystem().getDisplayMetrics().density;
	/**
	 * Icon edge in pixels, 48 dp times density, e.g. 48 × 2.0 = 96 px on a density 2.0 screen.
	 */
	private int appListIconSize = (int)(48 * dpi);
	private final String LOG_TAG = AppChoiceActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_choice);
		pm = getPackageManager();
		appChoiceListView = (ListView)findViewById(R.id.appChoiceListView);
		listAdapter = new CheckableListAdapter(this, appDataArray);
		appChoiceListView.setAdapter(listAdapter);
		
		appSearchEditText = (EditText)findViewById(R.id.appSearchEditText);
		appSearchButton =(Button)findViewById(R.id.appSearchButton);
		appSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchApp();
			}
		});
		appSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		    		searchApp();
		    			// Returning false lets the system also run its default handling for the
		    			// editor action.
		    			return false;
		    }
		});
		
		appChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position,
					long id) {
				// The cast holds because setAppListAdapter only adds AppListData items.
				AppListData appData = (AppListData)listAdapter.getItem(position);
				Intent data = new Intent();
				data.putExtra(Configs.Key.PACKAGE_NAME_KEY, appData.appInfo.packageName);
				// Only the package name is returned; CreateAppShortcutActivity looks up the
				// ApplicationInfo, label and icon from it.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		loadingDialog = new ProgressDialog(this);
		setLoadingDialog();
		// The dialog shown here stays up until the worker thread's UI-side Runnable dismisses it.
		setAppListAdapter();

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.actAppAdLayout);
		AdMobUtils.setBannerToContainer(this, adLayout,
				Configs.Id.ADMOB_UNIT_ID);
	}
	
	private void setLoadingDialog() {
		loadingDialog.setMessage("Loading...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setProgress(0);
        loadingDialog.setMax(100);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	private void setAppListAdapter() {
		loadingDialog.show();
		// Scanning packages and scaling icons runs off the UI thread; the lists are filled, the
		// adapter notified and the dialog dismissed back on the UI thread.
		new Thread(new Runnable(){
			@Override
		     public void run() {
				List<ApplicationInfo> appInfoList = 
						pm.getInstalledApplications(PackageManager.GET_META_DATA);
				List<CheckableListData> tmpDataArray = new ArrayList<>();
				for(ApplicationInfo appInfo: appInfoList) {
					// Packages without a launch intent, i.e. nothing the launcher can start, are
					// left out.
					if(pm.getLaunchIntentForPackage(appInfo.packageName) != null) {
						AppListData appData = new AppListData();
						appData.appInfo = appInfo;
						appData.isVisibleCheck = false;
						appData.isVisibleDescription = true;
						appData.title = pm.getApplicationLabel(appInfo).toString();
						appData.description = appInfo.packageName;
						// Each icon is scaled to appListIconSize here on the worker thread, so
						// rows receive ready-made bitmaps.
						appData.icon = ShortcutUtils.getDrawableForSC(AppChoiceActivity.this
								, pm.getApplicationIcon(appInfo), appListIconSize).getBitmap();
						tmpDataArray.add(appData);
					}
				}
				runOnUiThread(new Runnable() {
				      @Override
				      public void run() {
				    	  	// Both lists receive the same objects, so the filtered list holds
				    	  	// references into the full one.
				    	  	allAppDataArray.addAll(tmpDataArray);
				    	  	appDataArray.addAll(tmpDataArray);
				    	  	// The adapter is notified on the UI thread because its backing list
				    	  	// was just changed.
				    	  	listAdapter.notifyDataSetChanged();
				    	  	loadingDialog.dismiss();
				      }
				});
		    }
		}).start();
	}
	
	/**
	 * Filtering is a case-sensitive substring match on the label, re-read from the PackageManager.
	 * For example, keyword "Cal" keeps "Calendar" but drops "calendar". An empty keyword restores
	 * every app.
	 */
	private void searchApp() {
		String keyword = appSearchEditText.getText().toString();
		appDataArray.clear();
		for(CheckableListData data: allAppDataArray) {
			AppListData appData = (AppListData)data;
			String appName = pm.getApplicationLabel(appData.appInfo).toString();
			if (appName == null) appName ="";
			if(appName.contains(keyword) || keyword.equals("")) {
				appDataArray.add(appData);
			}
		}
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		setResult(RESULT_CANCELED);
	}
}
