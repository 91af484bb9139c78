/*
 * Receives GCM push messages and turns each one into a system notification that opens
 * MainActivity, then reports receipt back to the server. onMessage decodes the URL-encoded extras
 * and, when an image url is present, downloads and reshapes the image through getBitmapFromURL.
 * generateNotification then picks a big-picture or a big-text style. The registration callback
 * stores the current id in the shared static Utils.REG_ID, and message handling also updates the
 * shared statics Utils.PUSH_NUM and Utils.IS_PUSH_RECEIVE. Errors while handling a message are
 * shown as a custom toast posted to a Handler that onStartCommand creates, so that callback must
 * have run before pushToast is used.
 */
package com.ralmetia;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.ralmetia.http.HttpUtils;
import com.ralmetia.util.LOG;
import com.ralmetia.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService{

	/**
	 * Created in onStartCommand on the thread that starts the service, so toasts posted through it
	 * run there and not on the worker thread that calls onMessage.
	 */
	Handler mHandler;

	/**
	 * Both branches attach the same tap intent, flags and defaults; img only decides whether the
	 * big-picture or the big-text style is built.
	 */
	private static void generateNotification(Context context, String title, String msg, String url, String code, Bitmap img) {
    	
      
    	int icon = R.drawable.icon;                
        
     	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
     	if(img != null){
		 	Log.d("TAG", "img1=========="+img);
    	
		 	Notification notification = new Notification.BigPictureStyle(new Notification.Builder(context.getApplicationContext())
			        .setSmallIcon(icon)
			        .setNumber(++Utils.PUSH_NUM))
			        .setBigContentTitle(title)
			        .bigPicture(img)
			        .setSummaryText(msg)
			        .build();
		 	
		 	Log.d("TAG", "notification=========="+notification);
		 	Intent notificationIntent = new Intent(context, MainActivity.class);
		 	notificationIntent.putExtra("pushUrl", url);
		 	notificationIntent.putExtra("pushCode", code);
		 	// With CLEAR_TOP and SINGLE_TOP, a running MainActivity is brought forward and
		 	// receives this intent instead of a new instance being stacked on top.
		 	notificationIntent.setFlags(
		 			Intent.FLAG_ACTIVITY_CLEAR_TOP |
	         		Intent.FLAG_ACTIVITY_SINGLE_TOP
			 );
		 	// Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent, so its
		 	// pushUrl and pushCode extras are overwritten by the latest push.
		 	PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 	notification.contentIntent = intent;
		 	notification.setLatestEventInfo(context, title, msg, intent);
    	
		 	notification.flags |= Notification.FLAG_AUTO_CANCEL;
		 	notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
    
		 	// The fixed id 0 makes each push replace the previous notification rather than add
		 	// another; only the PUSH_NUM count reflects how many have arrived.
		 	nm.notify(0, notification);   
     	}else{
		 	Log.d("TAG", "img2=========="+img);
		 	
		 	Notification notification = new Notification.BigTextStyle(new Notification.Builder(context.getApplicationContext())
			        .setSmallIcon(icon)
			        .setContentTitle(title)
			        .setContentText(msg)
			        .setNumber(++Utils.PUSH_NUM))
			        .setSummaryText(msg)
			        .build();
			 
		 	Intent notificationIntent = new Intent(context, MainActivity.class);
		 	notificationIntent.putExtra("pushUrl", url);
		 	notificationIntent.putExtra("pushCode", code);
		 	notificationIntent.setFlags(
		 			Intent.FLAG_ACTIVITY_CLEAR_TOP |
	         		Intent.FLAG_ACTIVITY_SINGLE_TOP
			 );
		 	PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 	notification.contentIntent = intent;
		 	notification.setLatestEventInfo(context, title, msg, intent);
    	
		 	notification.flags |= Notification.FLAG_AUTO_CANCEL;
		 	notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
    
		 	nm.notify(0, notification);   
     	}
    }

   	@Override
	protected void onError(Context context, String msg) {
		LOG.info(getClass(), "on ERROR : "+msg);
	}
    
   	@Override
	protected void onMessage(Context context, Intent intent) {
   		String pushTitle = "";
		String pushMessage = "";
		String pushLink = "";
		String pushCode = "";
		String pushImgUrl = "";
		
		Bitmap bitmapImgUrl = null;
		
		try {
			LOG.info(getClass(), "MESSAGE RECEIVE.(GCM INTENTSERVICE) :");
			
			// Each extra is URL-encoded UTF-8. If one is absent, getStringExtra gives null and
			// decode throws, so the generic catch shows a toast and no notification is posted.
			pushTitle = URLDecoder.decode(intent.getStringExtra("push_title")  	,"UTF-8");
			pushMessage = URLDecoder.decode(intent.getStringExtra("push_message"),"UTF-8");
			pushLink = URLDecoder.decode(intent.getStringExtra("push_link" ),"UTF-8");	
			pushCode = URLDecoder.decode(intent.getStringExtra("push_code" ),"UTF-8");	
			
			pushImgUrl = URLDecoder.decode(intent.getStringExtra("push_img_url" ),"UTF-8");				
				
			// An empty image url skips the download and leaves the bitmap null, which selects the
			// text style.
			if(!pushImgUrl.isEmpty()){
				bitmapImgUrl  = getBitmapFromURL(pushImgUrl);
			}
			// The notification is posted before the flag is set and the receipt is reported, so a
			// failing report still leaves it shown.
			generateNotification(context, pushTitle, pushMessage, pushLink, pushCode, bitmapImgUrl);
			Utils.IS_PUSH_RECEIVE = true;

			HttpUtils.httpRequestPostMsgReceive(pushCode);
			
		} catch (UnsupportedEncodingException e) {
			pushToast(e.getMessage());
			e.printStackTrace();
		}catch(Exception e){
			pushToast(e.getMessage());
	    	e.printStackTrace();
		}

   	}
    
   	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       	mHandler = new Handler();

        return super.onStartCommand(intent, flags, startId);
    }
    
   	@Override
	protected void onRegistered(Context context, String reg_id) {
		LOG.info(getClass(), "키를 등록합니다.(GCM INTENTSERVICE)  : "+reg_id);
		// Kept in a shared static for other code to read; onUnregistered does not clear it.
		Utils.REG_ID = reg_id;
	}
    
   	@Override
	protected void onUnregistered(Context context, String reg_id) {
		LOG.info(getClass(), "키를 제거합니다.(GCM INTENTSERVICE) : 제거되었습니다.");
    }

	private void pushToast(String msg){
		// Depends on mHandler having been set by onStartCommand.
		mHandler.post(new ToastRunnable(msg));
	}
    
    private class ToastRunnable implements Runnable{
		String msgTxt;
		public ToastRunnable(String msg) {
			msgTxt = msg;
		}

		@Override
		public void run() {
			// Runs on the handler's thread and builds the toast from the pushtoast layout, with
			// the message placed in its toastMsg view.
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.pushtoast, null);
			
			TextView toastTxt = (TextView)layout.findViewById(R.id.toastMsg);
			toastTxt.setText(msgTxt);
			
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
    }

    /**
     * Returns null on IOException, or when the content is no image, so the caller can fall back to
     * the text layout.
     */
    public Bitmap getBitmapFromURL(String src) {
    	HttpURLConnection connection = null;
    		Bitmap bitmap = null;
	    	try {
	    		URL url = new URL(src);
	    		connection = (HttpURLConnection) url.openConnection();
	    		connection.setDoInput(true);
	    		connection.connect();
	    		InputStream input = connection.getInputStream();
	    		Bitmap myBitmap = BitmapFactory.decodeStream(input);
	    		if (myBitmap == null) return null;
	    		int x = myBitmap.getWidth();
	    		int y = myBitmap.getHeight();
	    		
	    		Log.d("TAG", "bitmapX======"+x+"bitmapY============="+y);
	    		// The width is kept and the height is forced to 0.54 of it regardless of the
	    		// source height; for example, 1000x800 becomes 1000x540.
	    		bitmap = Bitmap.createScaledBitmap(myBitmap, x ,(int)(x*0.54),true);
	    		
	    		return bitmap;
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		return null;
	    	}finally{
	    		// Runs on every exit, including the early null return after a failed decode.
	    		if(connection != null)
	    			connection.disconnect();
	    	}
    }
 
}
