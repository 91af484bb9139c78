/*
 * Gives an activity that hosts a `WebView` a double-press exit. A first back press only records
 * its time. A second press within two seconds asks `AlertDialogUtil` to show the app-finish
 * dialog.
 */
package com.ralmetia.util;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

public class BackPressCloseHandler {
	
    private long backKeyPressedTime = 0;
    private Toast toast;

    private Activity activity;
      
    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }
  
    public void onBackPressed(WebView pWeb) {
    	
    	// For example, presses at t=0 ms and t=1500 ms open the dialog, while presses at t=0 and
    	// t=2500 only restart the window.
    	if(System.currentTimeMillis() > backKeyPressedTime + 2000){
            backKeyPressedTime = System.currentTimeMillis();
        	return;
        }
    	
        if(System.currentTimeMillis() <= backKeyPressedTime + 2000){
        	AlertDialogUtil.appFinishAlertDialog(activity, pWeb);        	
        }
    }
  
   private void showCloseGuide(){
	   
	   String msg = "'뒤로'버튼을 한번 더 누르시면 종료됩니다.";
       toast = Toast.makeText(activity,msg, Toast.LENGTH_SHORT);
       toast.show();
       
   }
}
