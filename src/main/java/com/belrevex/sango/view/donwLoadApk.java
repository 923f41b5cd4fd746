/*
 * Downloads an APK from a URL on a background thread, shows a full-screen progress dialog, and
 * passes the finished file to the system installer. getDownLoader builds one shared instance bound
 * to whichever of sango.sangoinstance or LoginActivity.instancefordownload is non-null, and
 * showdownLoad then clears the target file, starts the worker thread and builds the dialog. The
 * worker only writes the shared progress field and posts DOWN_UPDATE, DOWN_OVER or DOWN_FINAL to
 * mHandler. mHandler moves the bar, starts installation, or shows an error alert. After
 * completion, or once that alert is confirmed, the known activities are finished and the process
 * exits.
 */
package com.belrevex.sango.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevex.sango.LoadingActivity;
import com.belrevex.sango.LoadingForSangoActivity;
import com.belrevex.sango.LoginActivity;
import com.belrevex.sango.R;
import com.belrevex.sango.sango;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class donwLoadApk extends View{
	/**
	 * Static, so it is shared by every instance; showDownloadDialog creates it only while it is
	 * null and nothing here resets it.
	 */
	private static myDialog1 dialog; 
	private Thread downLoadThread;
	private static Handler myHandler = null;
	private View myView;
	private TextView resultView;
	/**
	 * Written by the download thread and read by mHandler on the handler's thread; holds a 0–100
	 * percentage once the content length is known.
	 */
	private int progress;
	private ProgressBar downloadbar;
	private String apkUrl ; 
	private String apkFile ;
	/**
	 * The copy loop keeps running only while this is false; if it becomes true, the loop stops
	 * after the current chunk without posting DOWN_OVER.
	 */
	private boolean interceptFlag = false;//表示更新线程是否退出
	/**
	 * Message codes posted by the worker thread and dispatched in mHandler.handleMessage.
	 */
	private final static int DOWN_UPDATE = 1;
	private final static int DOWN_OVER = 2;
	private final static int DOWN_FINAL = 3;
	/**
	 * Static and overwritten by each constructor call; used to inflate the dialog and to start the
	 * installer activity.
	 */
	private static Context mycontext;
	private static donwLoadApk downloader;
	private TextView downloaderTitle;
	
	public  donwLoadApk(Context context, AttributeSet attrs) {
		super(context, attrs);
		mycontext = context;
	}
	
	/**
	 * Lazily creates the shared downloader, preferring the sango activity as its context; the
	 * handler argument is stored only on that first creation. If neither activity instance exists,
	 * this returns null.
	 */
	public static donwLoadApk getDownLoader(Handler handler) {
		if(downloader == null){
			myHandler = handler;
			if(sango.sangoinstance!=null){
				downloader = new donwLoadApk(sango.sangoinstance, null);
			}
			else if(LoginActivity.instancefordownload!=null)
				downloader =  new donwLoadApk(LoginActivity.instancefordownload, null);
		}
		return downloader;
	}
	
	/**
	 * Deletes any leftover file at the target path, then starts the worker before the dialog is
	 * built on the calling thread.
	 */
	public void showdownLoad(String url,String apkfile) {
		apkUrl = url ; 
		apkFile = apkfile;
		if(new File(apkfile).exists())
			new File(apkfile).delete();
		 downLoadThread = new Thread(mdownApkRunnable); 
		downLoadThread.start();
		showDownloadDialog();
		
	}
	
	 /** 
     * 通过网络获取文件 
     * */  
    private  Runnable mdownApkRunnable = new Runnable() {  
        // Opens the connection, then copies the response body to apkFile in 1024-byte chunks,
        // posting a progress message for each read.
        public void run() {  
            try {  
                URL url = new URL(apkUrl);   
                System.out.println("mdownApkRunnable==url+"+url);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                conn.connect();  
                // getContentLength gives -1 when the server sends no length, so the guard below
                // then leaves progress unchanged.
                int length = conn.getContentLength();  
                is = conn.getInputStream();  
                
                File ApkFile =new File(apkFile);  
                fos = new FileOutputStream(ApkFile);  
                
                int count = 0;  
                byte buf[] = new byte[1024];  
                
                do{     
                	int numread = is.read(buf);
                	count += numread;
                	// The float cast avoids integer division; for example, count 512000 of length
                	// 1024000 gives 0.5 × 100 = 50.
                	if (length > 0) progress =(int)(((float)count / length) * 100);  
                	//更新进度  
                	mHandler.sendEmptyMessage(DOWN_UPDATE);
                	// read returns -1 at end of stream, and 0 is treated the same way; DOWN_OVER
                	// is posted and the loop exits before any write.
                	if(numread <= 0){  
                		//下载完成通知安装  
                		mHandler.sendEmptyMessage(DOWN_OVER);
                		break;  
                	}  
                	fos.write(buf,0,numread);  
                }while(!interceptFlag);
                } finally {
                	// The nested finally closes the input stream and disconnects even if closing
                	// the output stream throws.
                	try {
                		if (fos != null) fos.close();
                	} finally {
                		if (is != null) is.close();
                		conn.disconnect();
                	}
                }
            } catch(MalformedURLException e) {  
                // Only logged; unlike an IOException, no DOWN_FINAL is posted, so no error alert
                // appears.
                e.printStackTrace();  
            }  catch(IOException e) {  
                e.printStackTrace();  
                // Any I/O failure while connecting, reading or writing ends here and triggers the
                // error alert in mHandler.
                mHandler.sendEmptyMessage(DOWN_FINAL);
            }  
        }    
    };  
    
    /** 
     * 安装APK文件 
     */  
    private void installApk(){  
        File apkfile = new File(apkFile);  
        if (!apkfile.exists()) {  
            return;  
        }  
        Intent i = new Intent(Intent.ACTION_VIEW);  
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");  

        mycontext.startActivity(i);  
    }  
    
    /**
     * Created when the instance is constructed, so it runs on that thread's Looper; all view
     * updates for the download happen here.
     */
    Handler mHandler = new Handler(){  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case DOWN_UPDATE:  
                // Uses the views bound in showDownloadDialog.
                downloadbar.setProgress(progress);  
                resultView.setText(progress+"%");  
                break;  
            case DOWN_OVER:  
                // The install activity is started first, then every known activity is finished and
                // System.exit(0) ends the process.
                installApk();  
               if(sango.sangoinstance !=null)
            	   sango.sangoinstance.finish();
               if(LoadingForSangoActivity.Loadinginstance!=null)
            	   LoadingForSangoActivity.Loadinginstance.finish();
               if(LoadingActivity.Loadinginstance!=null)
            	   LoadingActivity.Loadinginstance.finish();
               if(LoginActivity.instancefordownload!=null)
            	   LoginActivity.instancefordownload.finish();
               System.exit(0);
                break;  
            case DOWN_FINAL:  
            	// The alert needs an activity context: sango is tried first, then LoginActivity.
            	// If neither exists, no alert is shown and the app keeps running.
            	if(sango.sangoinstance!=null){
            		new AlertDialog.Builder(sango.sangoinstance).setTitle("下载提示").setIcon(android.R.drawable.alert_dark_frame).setMessage("服务器数据异常，下载失败，请从新进入").setPositiveButton("确定",  new DialogInterface.OnClickListener() {   
                           
                          // Same shutdown as on completion, but without installing.
                          public void onClick(DialogInterface dialog, int which) {   
                        	  if(sango.sangoinstance !=null)
                        		  sango.sangoinstance.finish();
                        	  if(LoadingForSangoActivity.Loadinginstance !=null)
                        		  LoadingForSangoActivity.Loadinginstance.finish();
 	                          if(LoadingActivity.Loadinginstance!=null){
 	                    		  LoadingActivity.Loadinginstance.finish();
 	                          }
 	                          if(LoginActivity.instancefordownload!=null)
 	                        	  LoginActivity.instancefordownload.finish();
 	                          System.exit(0);
                            }   
                        }).show();
            	}
            	else{
            		
            		if(LoginActivity.instancefordownload!=null){
            			new AlertDialog.Builder(LoginActivity.instancefordownload).setTitle("下载提示").setIcon(android.R.drawable.alert_dark_frame).setMessage("服务器数据异常，下载失败，请从新进入").setPositiveButton("确定",  new DialogInterface.OnClickListener() {   
                           
                          public void onClick(DialogInterface dialog, int which) {   
                        	  if(sango.sangoinstance !=null)
                        		  sango.sangoinstance.finish();
                        	  if(LoadingForSangoActivity.Loadinginstance !=null)
                        		  LoadingForSangoActivity.Loadinginstance.finish();
	                          if(LoadingActivity.Loadinginstance!=null){
	                    		  LoadingActivity.Loadinginstance.finish();
	                          }
	                          if(LoginActivity.instancefordownload!=null)
	                        	  LoginActivity.instancefordownload.finish();
	                          System.exit(0);
                              }   
                          }).show();
            		}
            	}
            	break;
            }  
        };  
    }; 
    
    /** 
     * 显示下载对话框 
     */  
    private void showDownloadDialog(){
        // A new view is inflated on each call and the bar and text fields are rebound to it, but
        // it is only added to a dialog when the static dialog is first created.
        myView  = LayoutInflater.from(mycontext).inflate(R.layout.sangodownloader, null); 
        downloadbar = (ProgressBar)myView.findViewById(R.id.downloadbar); 
        resultView =(TextView)myView.findViewById(R.id.result);
        downloaderTitle = (TextView)myView.findViewById(R.id.downloaderTitle);
        downloaderTitle.setText("正在下载...");
        if(dialog == null)
        {
        	// Full-screen style, with the content view filling the dialog in both directions.
        	dialog = new myDialog1(mycontext, R.style.FullScreenDialog);
        	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        	dialog.addContentView(myView, params);
			// A failure to show is logged and swallowed; the download thread is already running
			// either way.
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    /*阻断物理按键事件*/
    class myDialog1 extends Dialog{

		public myDialog1(Context context, int theme) {
			super(context, theme);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes Back, Menu and Search so the user cannot dismiss the
			// download dialog; every other key goes to default handling.
			if (keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_MENU||KeyEvent.KEYCODE_SEARCH==keyCode)    //break Back, Menu or Search key
				 return true;
			 else
				 return super.onKeyDown(keyCode, event);
		}
    }
}
