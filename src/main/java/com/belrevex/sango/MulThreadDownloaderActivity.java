/*
 * Downloads game resources to external storage on a background thread and reports progress to a
 * full-screen dialog through a handler. getDownLoader keeps one shared instance, bound to
 * whichever of two activity instances exists, and stores the caller's handler, which is sent
 * message 8 when a download finishes. juadeIsFinish1 hands the work to FileDownloader with three
 * threads. juadeIsFinish streams a zip over HttpURLConnection, unzips it into the data directory
 * and deletes it. Both entry points start the download and then inflate the progress layout into
 * static view fields that mHandler updates. A failure shows an alert whose button finishes the
 * known activities and exits the process.
 */
package com.belrevex.sango;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.sango.service.FileService;
import com.belrevex.util.DownloadProgressListener;
import com.belrevex.util.FileDownloader;
import com.belrevex.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 多线程文件下载器
 */

public class MulThreadDownloaderActivity extends View{
	/**
	 * Message codes handled by mHandler: 1 refreshes progress, 2 reports success and 3 reports
	 * failure.
	 */
	private final static int DOWN_UPDATE = 1;
	private final static int DOWN_OVER = 2;
	private final static int DOWN_FINAL  =3;
    /**
     * Shared across calls; null means no dialog is open. showDownloaderDialog creates one only
     * when it is null, and DOWN_OVER dismisses it and resets it to null.
     */
    private static   myDownloaderDialog dialog;
    private  static MulThreadDownloaderActivity downloader = null;
    private static Context mycontext;
    private static ProgressBar downloadbar;
    private static TextView resultView;
    private static TextView downloaderTitle;
    private View myView;
	private FileService fileService;
	private String apkUrl;
	private String apkFile;
	/**
	 * Percentage from 0 to 100, written by the worker thread and read by mHandler on DOWN_UPDATE.
	 */
	private int progress;
	private Thread downLoadThread;
	/**
	 * The copy loop in mdownApkRunnable keeps reading while this is false or until the stream
	 * ends.
	 */
	private boolean interceptFlag = false;
	/**
	 * Replaced on every getDownLoader call, so only the latest caller's handler receives message
	 * 8.
	 */
	private static Handler myHandler = null;
	public MulThreadDownloaderActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		mycontext = context;
	}
	
	
	/**
	 * Stores the handler on every call, but creates the instance only once, from
	 * sango.sangoinstance if set, else from LoginActivity.instancefordownload. If neither is set
	 * and no instance exists yet, it returns null.
	 */
	public static MulThreadDownloaderActivity getDownLoader(Handler handler){
		myHandler  = handler;
		if(downloader==null){
			if(sango.sangoinstance!=null){
				downloader = new MulThreadDownloaderActivity(sango.sangoinstance,null);
			}else if(LoginActivity.instancefordownload!=null){
				downloader = new MulThreadDownloaderActivity(LoginActivity.instancefordownload,null);
			}
		}
		return downloader; 
		
	} 
	
	
	/*
	 *  多线程下载资源到数据目录，type为1时显示下载对话框
	 */
	public void juadeIsFinish1(Context context,String mPath,int type){
		// Replaces the shared context used by toasts and the dialog.
		mycontext = context;
		final String path = mPath;  
		// Without mounted storage, only a toast is shown, but the layout is still inflated and the
		// dialog can still open.
		if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
			download(path,  
				            new File(Environment.getExternalStorageDirectory()  
				                    + "/belrevex/sango/data"));  
	            } else {  
	                Toast.makeText(mycontext, R.string.sdcarderror,Toast.LENGTH_LONG).show();  
	            } 
		// Inflated afresh on each call, and the static view fields are repointed to the new views.
		myView = LayoutInflater.from(mycontext).inflate(R.layout.sangodownloader, null);
		downloadbar = (ProgressBar) myView.findViewById(R.id.downloadbar);
		resultView = (TextView)myView.findViewById(R.id.result);
		downloaderTitle = (TextView)myView.findViewById(R.id.downloaderTitle);
		downloaderTitle.setText("正在下载所需资源...");
    	// Type 1 shows the dialog. Any other type downloads with no UI, and completion still
    	// reaches myHandler as message 8.
    	if(type==1){
    		showDownloaderDialog(); 
    		
    	}
	} 
	
/*
 *  下载资源包gamedata.zip，type为1时显示下载对话框
 */ 
	public void juadeIsFinish(Context context,String mPath,int type){
		mycontext = context;
		final String path = mPath;
		if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
			// The target is the fixed zip path that mdownApkRunnable later unzips and deletes.
			showdownLoad(path,
					Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.zip") ;	
			        } else {  
			            Toast.makeText(mycontext, R.string.sdcarderror,Toast.LENGTH_LONG).show();  
			        } 
		myView = LayoutInflater.from(mycontext).inflate(R.layout.sangodownloader, null);
		downloadbar = (ProgressBar) myView.findViewById(R.id.downloadbar);
		resultView = (TextView)myView.findViewById(R.id.result);
		downloaderTitle = (TextView)myView.findViewById(R.id.downloaderTitle);
		downloaderTitle.setText("正在下载所需资源可能需要3分钟左右...");
    	if(type==1){
			showDownloaderDialog(); 
    	}  
	}
	 
	 
	
	/**
	 * A dialog is built only when none is open. If one already exists, the freshly inflated myView
	 * is not attached to it. Exceptions from show, for example when the window cannot be added,
	 * are only printed.
	 */
	public void  showDownloaderDialog(){
		if(dialog==null){
			dialog = new myDownloaderDialog(mycontext,R.style.FullScreenDialog);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			dialog.addContentView(myView, params);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		 
	}  
	  
	
	private void download(final String path, final File dir) {  
        Runnable task = new Runnable() {  
            @Override  
            public void run() {  
                try {  
                    // FileDownloader splits the transfer over three threads and reports the
                    // cumulative byte count through the listener.
                    final FileDownloader loader = new FileDownloader(mycontext,  
                            path, dir, 3);  
                    downloadbar.setMax(100);//设置进度条的最大刻度为100  
                    loader.download(new DownloadProgressListener() {  
                        @Override  
                        public void onDownloadSize(int size) {//实时获知文件已经下载的数据长度  
                            // Float division keeps small fractions from truncating to 0. For
                            // example, 512000 of 2048000 bytes gives 0.25, which becomes 25.
                            progress = (int)(((float)size/loader.getFileSize())*100);
                            Message msg = new Message();  
                            // 1 equals DOWN_UPDATE, so mHandler refreshes the bar from the
                            // progress field. The "size" extra is not read by mHandler.
                            msg.what = 1;  
                            msg.getData().putInt("size", size);  
                            mHandler.sendMessage(msg);//发送消息  
                        }  
                    });  
                } catch (Exception e) {  
                    // Any exception, including one from FileDownloader's constructor, ends in the
                    // failure alert.
                    Message msg = new Message();  
                    msg.what = DOWN_FINAL; 
                    mHandler.sendMessage(msg);
                }  
            }  
        };  
        new Thread(task).start();  
    }  
	
	
	public void showdownLoad(String url,String apkfile){
		apkUrl = url;
		apkFile = apkfile;
		// Removes any file already at the target path before the thread starts.
		if(new File(apkfile).exists()){
			new File(apkfile).delete();
		}
		// The runnable reads apkUrl and apkFile from fields, so they must be set before start. A
		// second call overwrites them for any thread still running.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
/*
 * 封装下载方法
 */
	private Runnable mdownApkRunnable = new Runnable(){
		@Override
		public void run() {
			 HttpURLConnection conn = null;
			 InputStream is = null;
			 FileOutputStream fos = null;
			 try {  
                 URL url =new URL(apkUrl);  
                 conn = (HttpURLConnection)url.openConnection();  
                 conn.connect();
                 // getContentLength returns -1 when the server sends no length. The length > 0
                 // check then leaves progress unchanged.
                 int length =conn.getContentLength();  
                 is = conn.getInputStream();  
                 File ApkFile =new File(apkFile);  
                
                 fos =new FileOutputStream(ApkFile);  
                 int count =0;  
                 byte[] buf =new byte[1024];  
                 do  
                 {    
                     // read returns -1 at end of stream. The check below treats any value of 0 or
                     // less as the end.
                     int numread=is.read(buf);              
                     count+=numread;    
                     // For example, after 50 reads of 1024 bytes against a length of 204800,
                     // progress is 51200/204800 = 25.
                     if (length > 0) progress =(int)(((float)count/length)*100);    
                     // 更新进度
                     mHandler.sendEmptyMessage(DOWN_UPDATE); 
                     // On end of stream, the file is closed before unzipping so all written bytes
                     // are on disk. The unzip uses the fixed gamedata.zip path, which is the path
                     // juadeIsFinish passes as apkFile. The zip is then deleted and DOWN_OVER is
                     // sent.
                     if(numread<=0){    
                         fos.close();
                         ZipUtil.unzip(Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.zip",Environment.getExternalStorageDirectory()+"/belrevex/sango/data/");
                         if (new File(Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.zip").exists()) {
                             new File(Environment.getExternalStorageDirectory()+"/belrevex/sango/data/gamedata.zip").delete();
                         }
                   // 下载完成
                   mHandler.sendEmptyMessage(DOWN_OVER); 
                         break;    
                     }    
                     // Only numread bytes are written, because a read may fill the buffer
                     // partially.
                     fos.write(buf,0,numread);  
                     }while(!interceptFlag);
                 fos.close();  
                 is.close();  
             } catch(MalformedURLException e)  
             {  
                 // A malformed URL is only logged, and no message is sent to mHandler.
                 e.printStackTrace();  
             }catch(IOException e)  
             {  
                 e.printStackTrace();  
                 // Connection or stream errors send DOWN_FINAL so the failure alert appears.
                 mHandler.sendEmptyMessage(DOWN_FINAL);  
             } finally {
                 // The stream may already be closed on the normal path. Closing a FileOutputStream
                 // a second time has no effect.
                 if(fos!=null){
                     try { fos.close(); } catch(IOException e) { e.printStackTrace(); }
                 }
                 if(is!=null){
                     try { is.close(); } catch(IOException e) { e.printStackTrace(); }
                 }
                 if(conn!=null){
                     conn.disconnect();
                 }
             }
		}
		
    };
	
    
     /**
      * The no-argument Handler binds to the looper of the thread that constructs this instance, so
      * view updates and dialogs run on that thread.
      */
     Handler mHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case DOWN_UPDATE:  
            	downloadbar.setProgress(progress);  
            	resultView.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());  
                break;  
            case DOWN_OVER: 
            	// With a dialog open, the caller is notified, a success toast shows and the dialog
            	// is dismissed and cleared, so the next showDownloaderDialog builds a new one.
            	// Without a dialog, only the caller is notified.
            	if(dialog!=null){
        		myHandler.sendEmptyMessage(8);
            	
            	Toast.makeText(mycontext, R.string.success, Toast.LENGTH_LONG).show();  
            	dialog.dismiss();
            	dialog = null;
            	}else{
                	myHandler.sendEmptyMessage(8);
					
				}
            	
                break; 
            case DOWN_FINAL: 
            	// The alert is attached to the sango instance if it exists, else to the
            	// LoginActivity instance. If neither exists, nothing is shown.
            	if(sango.sangoinstance!=null){
            	   new AlertDialog.Builder (sango.sangoinstance).setTitle("下载提示").setIcon(
						 android.R.drawable.alert_dark_frame).setMessage(
						 "服务器数据异常，下载失败，请从新进入").setPositiveButton(
						 "确定",new DialogInterface.OnClickListener() { 
								@Override
								public void onClick(DialogInterface dialog,int which) {
									if(sango.sangoinstance!=null){
										sango.sangoinstance.finish();
									}  
									if(LoadingForSangoActivity.Loadinginstance!=null){
										LoadingForSangoActivity.Loadinginstance.finish();
									}  
									if(LoadingActivity.Loadinginstance!=null){
										LoadingActivity.Loadinginstance.finish();
									} 
									if(LoginActivity.instancefordownload!=null){
										LoginActivity.instancefordownload.finish();
									}
									// Called after finishing each known activity, so the process
									// ends even if other activities remain.
									System.exit(0); 
								}
						}).show(); 	 
            	}else{
            		
            		if(LoginActivity.instancefordownload!=null){
		        	   new AlertDialog.Builder (LoginActivity.instancefordownload).setTitle("下载提示").setIcon(
							 android.R.drawable.alert_dark_frame).setMessage(
							 "服务器数据异常，下载失败，请从新进入").setPositiveButton(
							 "确定",new DialogInterface.OnClickListener() { 
							 	 
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if(sango.sangoinstance!=null){
											sango.sangoinstance.finish();
										}  
										if(LoadingForSangoActivity.Loadinginstance!=null){
											LoadingForSangoActivity.Loadinginstance.finish();
										}  
										if(LoadingActivity.Loadinginstance!=null){
											LoadingActivity.Loadinginstance.finish();
										} 
										if(LoginActivity.instancefordownload!=null){
											LoginActivity.instancefordownload.finish();
										}
										System.exit(0);
										 
									}
							}).show(); 	 
		         	}
            		
            		 
            	   
            	}
            	
            	 
                break; 
            default:  
                break;  
            }  
        }  
    };
	
	
	/**
	 * Dialog that keeps the default key handling.
	 */
	class myDialog1 extends Dialog{
		public myDialog1(Context context, int theme) {
			super(context, theme);
		}
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	/**
	 * Download dialog that intercepts Back, Menu and Search, so those keys open a confirm-to-quit
	 * prompt instead of closing the dialog.
	 */
	class myDownloaderDialog extends Dialog {

		public myDownloaderDialog(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU && KeyEvent.KEYCODE_SEARCH != keyCode){
			   return super.onKeyDown(keyCode, event);
			}else{
				final Dialog reNameDialog = new Dialog(getContext(),R.style.FullScreenDialog);
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View reNameView = inflater.inflate(R.layout.message_clear, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				reNameDialog.addContentView(reNameView, params);
				reNameDialog.show();
				((TextView)reNameView.findViewById(R.id.tishi_cont)).setText(R.string.return_dialog);
				ImageButton messClearNo = (ImageButton)reNameView.findViewById(R.id.message_clear_no);
				ImageButton messClearSure = (ImageButton)reNameView.findViewById(R.id.message_clear_sure);
				
				messClearSure.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						// Acts only on a touch-up that lands inside the button, so dragging off
						// the button cancels the quit.
						if (arg1.getAction() != MotionEvent.ACTION_UP || arg1.getX() < 0 || arg1.getY() < 0
								|| arg1.getX() > arg0.getWidth() || arg1.getY() > arg0.getHeight()) {
							return false;
						}
						if(sango.sangoinstance!=null){
							sango.sangoinstance.finish();
						}else{
							LoginActivity loginActivity = LoginActivity.instancefordownload;
						}  
						if(LoadingForSangoActivity.Loadinginstance!=null){
							LoadingForSangoActivity.Loadinginstance.finish();
						}  
						if(LoadingActivity.Loadinginstance!=null){
							LoadingActivity.Loadinginstance.finish();
						}  
						if(LoginActivity.instancefordownload!=null){
							LoginActivity.instancefordownload.finish();
						} 
						System.exit(0);
						return false;
					} 
					
				});  
				// Any touch event, including the initial press, closes the prompt and leaves the
				// download running.
				messClearNo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						reNameDialog.dismiss();
						return false;
					} 
					
				});
				// Returning true consumes the key, so the download dialog stays open.
				return true;
			}
		} 
	}
 
}
