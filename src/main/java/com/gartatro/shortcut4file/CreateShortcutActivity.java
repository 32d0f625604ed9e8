/*
 * Builds a home-screen shortcut from content the user picks and an icon they can recolour or
 * replace. onCreate reads the shortcut type id from the launching Intent, loads and scales the
 * type's icon, then calls selectShortcutType, which at once starts a picker. onActivityResult
 * routes each picker's result by request code into the shared scUri and the title field. Title and
 * colour edits redraw the preview through previewShortcut. The create button renders the coloured
 * icon and passes it to createShortcut, which ends the activity with RESULT_OK.
 */
package com.gartatro.shortcut4file;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;

/**
 * 
 * ファイルショートカットを作成するアクティビティ
 *
 */
public class CreateShortcutActivity extends ActionBarActivity {

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Target of the shortcut, set by each picker branch of onActivityResult and read only when the
	 * create button is pressed.
	 */
	Uri scUri;
	/**
	 * Current icon, always rescaled to SC_ICON_SIZE square; both previewShortcut and the create
	 * button draw its bitmap at the origin.
	 */
	BitmapDrawable scIconDrawable;
	private int scTypeId = 0;
	private String mimeType = "";
	
	private int scIconColor = 0xff3d3d3d;
	/**
	 * Stays null until a colour is applied, so the icon is drawn unfiltered at first; the alpha of
	 * scIconColor is applied through the paint either way.
	 */
	LightingColorFilter scIconColorFilter = null;
	
	float dpi = Resources.getSystem().getDisplayMetrics().density;
	/**
	 * Field order matters: each size below is derived from the one above it. At density 2.0 the
	 * icon is 144 px square.
	 */
	private int SC_ICON_SIZE = (int)(72 * dpi);

	/**
	 * SC_ICON_SIZE / 5 is integer division before widening to float, so 144 gives 28.0, and each
	 * margin is 28 / 3 = 9.33.
	 */
	private float SC_TITLE_HEIGHT	= SC_ICON_SIZE / 5;
	private float SC_TITLE_TOP_MARGIN 	= SC_TITLE_HEIGHT / 3;
	private float SC_TITLE_BOTTOM_MARGIN 	= SC_TITLE_HEIGHT / 3;
	
	/**
	 * For 144 px: (int)(144 + 9.33 + 28 + 9.33) = 190 px tall, with the title baseline
	 * (SC_TITLE_Y) at 144 + 28 = 172.
	 */
	private int PREVIEW_HEIGHT 	= (int)(SC_ICON_SIZE + SC_TITLE_TOP_MARGIN + SC_TITLE_HEIGHT + SC_TITLE_BOTTOM_MARGIN);
	private int PREVIEW_WIDTH 	= SC_ICON_SIZE;
	private int SC_TITLE_Y = (int)(SC_ICON_SIZE + SC_TITLE_HEIGHT);
	
	private PackageManager pm;
	
	private ImageView previewView;
	private Button iconChangeButton;
	private EditText titleEdit;
	private EditText iconHexColorEdit;
	private Button iconColorChangeButton; 
	private Button createShortcutButton;
	private CheckBox takeBackupCheck;
	private LinearLayout getIconCustomizerLayout; 
	private LinearLayout iconCustomizerLayout; 
	private TextView getIconCustomizerTV;
	
	private final int PICK_FILE_REQUEST = 1;
	private final int PICK_EMAIL_REQUEST = 2;
	private final int PICK_PHONE_NUMBER_REQUEST = 3;
	private final int PICK_BOOKMARK_REQUEST = 4;
	private final int FILE_CHOOSER_REQUEST = 5;
	private final int PICK_ICON_REQUEST = 6;
	private final int CROP_ICON_REQUEST = 7;
	/**
	 * Each request code below names the picker whose answer onActivityResult must handle; the
	 * icon-customizer code only swaps the two layouts back.
	 */
	private final int GET_ICON_CUSTOMIZER_REQUEST = 256;
	
	private final String LOG_TAG = CreateShortcutActivity.class.getName();
	
	InterstitialAd interstitialAd;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shortcut);

		pm = getPackageManager();
		
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	prefsEditor = prefs.edit();

		previewView = (ImageView)findViewById(R.id.previewView);
        iconChangeButton = (Button)findViewById(R.id.scIconChangeButton);
    	titleEdit = (EditText)findViewById(R.id.shortcutTitleEdit);
    	iconHexColorEdit = (EditText)findViewById(R.id.scIconHexColorEdit);
        iconColorChangeButton = (Button)findViewById(R.id.scIconColorChangeButton);
        createShortcutButton = (Button)findViewById(R.id.createShortcutButton);
        takeBackupCheck = (CheckBox)findViewById(R.id.takeBackupCheck);
        getIconCustomizerLayout = (LinearLayout)findViewById(R.id.getIconCustomizerLayout);
        iconCustomizerLayout = (LinearLayout)findViewById(R.id.iconCustomizerLayout);
        getIconCustomizerTV = (TextView)findViewById(R.id.getIconCustomizerTV);
        
        getIconCustomizerTV.setPaintFlags(getIconCustomizerTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The backup option is disabled up front when SCBackupUtils reports that backup is not
        // possible.
        if(!SCBackupUtils.checkBackupable()) takeBackupCheck.setEnabled(false);
        

        iconChangeButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
		        final Intent intent = new Intent();
		        intent.setType("image/*");
		        intent.setAction(Intent.ACTION_PICK);
	        	startActivityForResult(intent, PICK_ICON_REQUEST);
        	}
        });
        
        titleEdit.addTextChangedListener(new TextWatcher(){
       		@Override
			public void afterTextChanged(Editable s) {
        		// The preview is redrawn on every title change, which includes the setText calls
        		// made by onActivityResult.
        		previewShortcut();		
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        createShortcutButton.setOnClickListener(new View.OnClickListener(){
	        	@Override
	        	public void onClick(View v){
	        	    // The icon is redrawn at its intrinsic size with the same filter and alpha as
	        	    // the preview, so the colour choice is baked into the bitmap handed to the
	        	    // launcher.
	        	    Bitmap bmp = Bitmap.createBitmap(scIconDrawable.getIntrinsicWidth(), scIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	        	    Canvas canvas = new Canvas(bmp);
	        	    Paint paint = new Paint();
	        	    if(scIconColorFilter != null) paint.setColorFilter(scIconColorFilter);
	        	    paint.setAlpha(Color.alpha(scIconColor));
	        	    canvas.drawBitmap(scIconDrawable.getBitmap(), 0, 0, paint);
	        		createShortcut(scUri, titleEdit.getText().toString(), bmp);
	        	}
	        });
        
        iconHexColorEdit.addTextChangedListener(new TextWatcher(){
        	@Override
        	public void afterTextChanged(Editable s) {
        		// Empty text is ignored; text that Color.parseColor rejects re-applies the current
        		// colour, so the preview keeps its last valid colour while a hex value is half
        		// typed.
        		if(!s.toString().equals("")){
        			try{
	        			updateShortcutIconColor(Color.parseColor(s.toString()));
	        		}catch(IllegalArgumentException e){
	        			updateShortcutIconColor(scIconColor);
	        		}
        		}
        	}
        	@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });       
        iconHexColorEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	@Override
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		titleEdit.requestFocus();
        		// Returning false lets the editor action keep its default handling after focus
        		// moves to the title.
        		return false;
        	}
        });     

        iconColorChangeButton.setOnClickListener(new View.OnClickListener(){
	        	@Override
	        	public void onClick(View v){
	        		final ColorPickerDialog colorPicker = new ColorPickerDialog(CreateShortcutActivity.this, scIconColor);
	        		colorPicker.setTitle(R.string.icon_color);
	        		colorPicker.setHexValueEnabled(true);
	        		colorPicker.setAlphaSliderVisible(true);
	        		colorPicker.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
	                    @Override
	                    public void onColorChanged(int color) {
	                    	updateShortcutIconColor(color);
	                    	// The text is written as #AARRGGBB; for 0x80FF0000 it becomes
	                    	// "#80FF0000". This fires the hex watcher, which parses the same value
	                    	// and applies it a second time.
	                    	iconHexColorEdit.setText(String.format("#%02X%02X%02X%02X", Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)));
	                    }
	                });
	        		colorPicker.show();
	        	}
	        });

        getIconCustomizerLayout.setVisibility(View.GONE);
        iconCustomizerLayout.setVisibility(View.VISIBLE);

        // The type is carried as a string resource id, used both as the action bar title and as
        // the switch key in selectShortcutType; a missing extra falls back to R.string.other.
        scTypeId = getIntent().getIntExtra(Configs.Key.SCTYPE_ID_NAME_KEY, R.string.other);

        
        getSupportActionBar().setTitle(getString(scTypeId));

        final int scIconId = Configs.getSCIconId(scTypeId, R.drawable.icon_shortcut);
		// The cast requires the type's icon resource to be a bitmap drawable.
		scIconDrawable = (BitmapDrawable)getResources().getDrawable(scIconId);

		Bitmap scIconBitmap = scIconDrawable.getBitmap();
		
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(scIconBitmap, SC_ICON_SIZE, SC_ICON_SIZE, false);
		scIconDrawable = new BitmapDrawable(getResources(), resizedBitmap);
		
        // Runs last so the icon and all views exist before any picker result arrives.
        selectShortcutType();
        
        //ads
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.createActivityAdLayout);
		AdMobUtils.setBannerToContainer(this, adLayout, Configs.Id.ADMOB_UNIT_ID);
		interstitialAd = AdMobUtils.setInterstitialAd(this, Configs.Id.ADMOB_INTERSTITIAL_UNIT_ID);
    }

    private void selectShortcutType(){
		switch(scTypeId){
			case R.string.image:
				mimeType = "image/*";
				openGetContentActivity(mimeType);
				break;
			case R.string.music:
				mimeType = "audio/*";
				openGetContentActivity(mimeType);
				break;			
			case R.string.movie:
				mimeType = "video/*";
				openGetContentActivity(mimeType);
				break;			
			case R.string.bookmark:
				openGetBookmarkActivity();
				break;			
			case R.string.email:
				openGetEMailActivity();
				break;			
			case R.string.phone_number:
				openGetPhoneNumberActivity();
				break;			
			default:
				mimeType = "*/*";
				openFileChooserActivity();
				break;
		}
    }

    private void openGetContentActivity(String mimeType){
        final Intent intent = new Intent();
        intent.setType(mimeType);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Wrapped in a chooser titled with the type's string, so the user always picks which app
        // supplies the content.
        startActivityForResult(Intent.createChooser(intent, getString(scTypeId)), PICK_FILE_REQUEST);
    }

    private void openGetBookmarkActivity(){
        Intent intent = new Intent(this, BookmarkChoiceActivity.class);
        startActivityForResult(intent, PICK_BOOKMARK_REQUEST);
    }

    private void openGetEMailActivity(){
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_EMAIL_REQUEST);
    }

    private void openGetPhoneNumberActivity(){
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_PHONE_NUMBER_REQUEST);
    }

    private void openFileChooserActivity(){
    	// FileUtils builds the content intent; its result comes back as FILE_CHOOSER_REQUEST and
    	// may be turned into a file Uri.
    	Intent target = FileUtils.createGetContentIntent();
    	Intent intent = Intent.createChooser(target, getString(R.string.other));
    	startActivityForResult(intent, FILE_CHOOSER_REQUEST);
    }

    private void previewShortcut(){
	    // The canvas is one icon wide and tall enough for the icon plus the title band; the icon
	    // is drawn at the top left and the title baseline is SC_TITLE_Y.
	    Bitmap bmp = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmp);
	    Paint paint = new Paint();
	    if(scIconColorFilter != null) paint.setColorFilter(scIconColorFilter);
	    paint.setAlpha(Color.alpha(scIconColor));
	    canvas.drawBitmap(scIconDrawable.getBitmap(), 0, 0, paint);
	    String title = titleEdit.getText().toString();
	    Paint textPaint = new Paint();
	    textPaint.setColor(Color.LTGRAY);
	    Rect textBounds = new Rect(); 
	    textPaint.setTextSize(SC_TITLE_HEIGHT); 
	    // The width of one "." is measured so that room for three dots can be kept free on the
	    // right.
	    textPaint.getTextBounds(".", 0, 1, textBounds);
	    int dotChWidth = textBounds.width();
	    // Truncate the title with "..." once it no longer fits the preview width
	    for(int i=1; i<=title.length(); i++){
		    textPaint.getTextBounds(title, 0, i, textBounds);
	    	if(textBounds.width() > PREVIEW_WIDTH - dotChWidth*3){
	    		title = title.substring(0, i > 2 ? i-2 : 0) + "...";
	    		break;
	    	}
	    }	    
	    canvas.drawText(title, 0, SC_TITLE_Y, textPaint);

	    previewView.setImageBitmap(bmp);
    }

    private void updateShortcutIconColor(int color){
    	scIconColor = color;
		// LightingColorFilter multiplies each channel by the colour and then adds it, clamped,
		// which pushes the icon toward that colour; it ignores alpha, so alpha is set on the paint
		// instead.
		scIconColorFilter = new LightingColorFilter(color, color);
    	previewShortcut();
    }

    private void createShortcut(Uri uri, String title, Bitmap icon){
    	// The shortcut is created before the optional backup, and the backup is committed right
    	// after being recorded.
    	ShortcutUtils.createShortcut(this, scTypeId, uri, title, icon);
    	if(takeBackupCheck.isChecked()){
    		// The backup records the type's resource entry name and colour, not the icon bitmap.
    		SCBackupUtils.backupShortcut(this, uri, getResources().getResourceEntryName(scTypeId), title, scIconColor);
    		SCBackupUtils.commit();
    	}
    	Toast.makeText(this, getString(R.string.creating_shortcut), Toast.LENGTH_LONG).show();
    	
		
		// Counts created shortcuts across launches; the interstitial shows on the 5th, 10th, 15th
		// and so on, since the count is incremented before the modulo test.
		long createSCCount = prefs.getLong(Configs.Key.CREATE_SC_COUNT_KEY, 0);
    	prefsEditor.putLong(Configs.Key.CREATE_SC_COUNT_KEY, ++createSCCount);
    	prefsEditor.commit();
		if(createSCCount % 5 == 0){
			AdMobUtils.showInterstitialAd(interstitialAd);
		}
    	
    	setResult(RESULT_OK);
    	finish();
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Each successful branch sets scUri and writes the title, which triggers a preview through
        // the title watcher.
        if(resultCode == RESULT_OK){
        	if(requestCode == PICK_FILE_REQUEST){
				scUri = data.getData();
				titleEdit.setText(getFileNameFromUri(scUri));
        	}
        	if(requestCode == PICK_PHONE_NUMBER_REQUEST){
				scUri = data.getData();
	        	// The NUMBER column of the first row of the picked phone entry becomes the title.
	        	Cursor cursor = managedQuery(scUri, null, null, null, null);        	
	        	if(cursor.moveToFirst()){
	    			titleEdit.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
	    		}
        	}
        	if(requestCode == PICK_EMAIL_REQUEST){
					Cursor cursor = null;
					try{
						scUri = data.getData();
						// The last path segment of the picked contact Uri is used as CONTACT_ID to
						// query its email rows; a contact with no email row leaves the title
						// unchanged, and any exception is only printed.
						String id = scUri.getLastPathSegment();
						cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,	ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id}, null);
						if(cursor.moveToFirst()){
							String displayName = cursor.getString((cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
							titleEdit.setText(displayName);
						}
					}catch(Exception err){
						err.printStackTrace();
					}finally{
						if(cursor != null) cursor.close();
					}
            }
        	if(requestCode == PICK_BOOKMARK_REQUEST){
				scUri = data.getData();
				titleEdit.setText(data.getStringExtra(Configs.Key.BOOKMARK_TITLE_KEY));
        	}
        	if(requestCode == FILE_CHOOSER_REQUEST){
	            final Uri uri = data.getData();
					String path = FileUtils.getPath(this, uri);
					// A file with no local path keeps its content Uri.
					scUri = path != null ? Uri.fromFile(new File(path)) : uri;
					titleEdit.setText(getFileNameFromUri(scUri));
        	}
        	if(requestCode == GET_ICON_CUSTOMIZER_REQUEST){
				getIconCustomizerLayout.setVisibility(View.GONE);
				iconCustomizerLayout.setVisibility(View.VISIBLE);
           }
        	if(requestCode == PICK_ICON_REQUEST){
        		Uri uri = data.getData();
        		Intent intent = new Intent("com.android.camera.action.CROP");
        		intent.setData(uri);
	    		// The crop asks for a square of SC_ICON_SIZE with "return-data" set, so the
	    		// cropped bitmap comes back inline in the "data" extra read below.
	    		intent.putExtra("outputX", SC_ICON_SIZE);
	    		intent.putExtra("outputY", SC_ICON_SIZE);
        		intent.putExtra("aspectX", 1);
        		intent.putExtra("aspectY", 1);
        		intent.putExtra("scale", false);
        		intent.putExtra("return-data", true);

        		startActivityForResult(intent, CROP_ICON_REQUEST);
        	}
        	if(requestCode == CROP_ICON_REQUEST){
         		Bitmap bitmap = data.getParcelableExtra("data");
         		// A crop app that hands back no bitmap leaves the icon as it was.
         		if(bitmap != null){
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, SC_ICON_SIZE, SC_ICON_SIZE, false);
					scIconDrawable = new BitmapDrawable(getResources(), resizedBitmap);
					// A custom icon turns off backup and keeps it off, since the backup call
					// carries no bitmap.
					takeBackupCheck.setChecked(false);
					takeBackupCheck.setEnabled(false);
         		}
        	}
        }else{
        	// Cancelling the content picker ends the activity, as there is no target; cancelling
        	// an icon pick or crop keeps the current icon.
        	if(requestCode != PICK_ICON_REQUEST && requestCode != CROP_ICON_REQUEST){
        		finish();
        	}
        }
    	previewShortcut();
    }
    
	private String getFileNameFromUri(Uri uri){
		String result = null;
		if(uri.getScheme().equals("content")) {
		    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		    if(cursor != null) {
		        try {
		            if(cursor.moveToFirst()) {
		                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
		            }
		        }finally{
		            cursor.close();
		        }
		    }
		}
		if (result == null) {
			result = uri.getLastPathSegment();
		}
	    return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		setResult(RESULT_CANCELED);
	}

}
