/*
 * Shares text and images from a Unity game through Android intents and copies text to the
 * clipboard, reaching the platform through UnityPlayer.currentActivity. Image sharing decodes a
 * Base64 string to bytes, writes them to a fixed file in the public Downloads directory, then
 * attaches that file's Uri to an ACTION_SEND chooser. saveBitmap and the Uri step each call
 * getOutputMediaFile, so both must resolve to the same path. The SMS and clipboard paths pick an
 * API by platform version.
 */
package com.elrorex.aidemandroidnative;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Telephony;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class MainActivity {
private static MainActivity _instance = null;
/**
 * Creates the object on the first call and returns that same object on later calls.
 */
public static MainActivity Instance(){
	if(_instance == null)
	{
		_instance = new MainActivity();
		
	}
	return _instance;
	
}
private Context context;
/**
 * The chooser titled _title lists apps that accept a text/plain send.
 */
public void shareText(String _subject, String _msg, String _title){
	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	sharingIntent.setType("text/plain");
	sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, _subject);
	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, _msg);
	UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent,_title));
}
public void shareTextAndPicture(String subject,String msg, String _title,String _image){
	context = UnityPlayer.currentActivity.getApplicationContext(); 
	byte[] bytes = decodeImageToByte(_image);
	// The same sharingPic.png is overwritten on every image share, so only the latest image is
	// kept.
	saveBitmap(bytes);
	// The path is built again here rather than passed back from saveBitmap, so the Uri points at
	// the file just written.
	File _file = getOutputMediaFile();
	if(_file == null) Log.v("AndroidNative","FILE IS NULL");
	Uri _uri =  Uri.fromFile(_file);
	if(_uri == null) Log.v("AndroidNative","URI IS NULL");
	  Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("image/png");
	    sharingIntent.putExtra(Intent.EXTRA_STREAM,_uri);
	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
	    UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent,_title));
}
public void shareViaWhatsApp(String _msg){
	  Intent sharingIntent = new Intent();
	  // setPackage limits the intent to that one package and no chooser is shown; if nothing there
	  // handles the intent, startActivity throws ActivityNotFoundException.
	  sharingIntent.setPackage("com.whatsapp");
	  sharingIntent.setAction(Intent.ACTION_SEND);
	  sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, _msg);
	  sharingIntent.setType("text/plain");
	  UnityPlayer.currentActivity.startActivity(sharingIntent);
}
@TargetApi(Build.VERSION_CODES.KITKAT)
public void shareViaSMS(String _msg){
	// On KitKat and later, the default SMS app is targeted; when none is reported, any text/plain
	// handler may receive the intent.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		 String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(UnityPlayer.currentActivity.getApplicationContext());
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, _msg);

		if (defaultSmsPackageName != null)
		{ 
		 	sendIntent.setPackage(defaultSmsPackageName); 
		} 
		UnityPlayer.currentActivity.startActivity(sendIntent); 
    } else {
    
 	// Older versions open the messaging UI by MIME type, with the text passed in the sms_body
 	// extra.
 	Intent smsIntent = new Intent(Intent.ACTION_VIEW);
	smsIntent.setType("vnd.android-dir/mms-sms"); 
	smsIntent.putExtra("sms_body", _msg);
	UnityPlayer.currentActivity.startActivity(smsIntent);
    }

}
/**
 * NO_WRAP matches input without line breaks. BitmapFactory returns null if the bytes are not a
 * decodable image.
 */
Bitmap decodeImage(String _image){
	byte[] decodedString = Base64.decode(_image, Base64.NO_WRAP);
	return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
}
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public void copyToClipboard(final String _msg){
	// The clipboard is set on the UI thread; the Runnable reads the final _msg.
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	{
		public void run() 
		{
			Context _context = UnityPlayer.currentActivity.getApplicationContext();
			// Below API 11, the text-only ClipboardManager is used; otherwise the text goes in as
			// a ClipData labelled "text label".
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setText(_msg);
			 }
			 else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
				 android.content.ClipData clip = android.content.ClipData.newPlainText("text label",_msg);
				 clipboard.setPrimaryClip(clip);
			 }
		}
	});
}
/**
 * Uses the same decoding as decodeImage but skips bitmap parsing, so the bytes are written exactly
 * as sent.
 */
byte[] decodeImageToByte(String _image){
	return Base64.decode(_image, Base64.NO_WRAP);
}
void saveBitmap(byte[]  _bitmap) 
{
  try{
	  File _file = getOutputMediaFile();
	     // If opening or writing fails, the error is thrown on to the caller and nothing is shared.
	     FileOutputStream outStream = new FileOutputStream(_file);
	     try {
	    	 outStream.write(_bitmap);
	     } finally {
	    	 // Closing in finally releases the file handle even when write throws.
	    	 outStream.close();
	     }
	  }
	  catch(FileNotFoundException e)
	  {
	      throw new RuntimeException("Could not open the share image", e);
	  }
	  catch(IOException e)
	  {
	      throw new RuntimeException("Could not write the share image", e);
	  }
}
private static File getOutputMediaFile() {
	  File _file = null;
	  String _dir = Environment.DIRECTORY_DOWNLOADS;
	  if(Environment.getExternalStoragePublicDirectory(_dir).exists())
	  {
		  Log.v("AndroidNative",Environment.getExternalStoragePublicDirectory(_dir).getPath()+File.separator+"sharingPic.png");
	  }
	  else
	  {
		  Log.v("AndroidNative","PATH DO NOT EXIST");
	  }
      
	  // The existence check above only logs; if the directory is missing, FileOutputStream in
	  // saveBitmap fails with FileNotFoundException.
	  _file = new File(Environment.getExternalStoragePublicDirectory(_dir).getPath() + File.separator + "sharingPic.png");
	  return _file;
	}

}
