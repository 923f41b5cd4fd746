/*
 * Looks up item definitions by numeric xmlId through native calls first and, when those give
 * nothing, through a plist file saved under external storage at belrevex/patch/patch.plist.
 * getMapByPlist is the shared fallback. It parses the saved file and, if the file is missing or
 * has no entry for the id, downloads it again with downLoadItemPlist and parses once more.
 * Everything, including the blocking download, runs on the caller's thread.
 */
package com.belrevex.sango;

import android.os.Environment;
import android.util.Log;

import com.belrevex.sango.constants.Constants;
import com.belrevex.util.PullParserPlistUtil;
import com.belrevex.util.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class DownLoadPlist {
	
	public static final String  ITEM_PLIST_FILE_PATH  = Environment.getExternalStorageDirectory().getAbsolutePath()+"/belrevex/";
	
	public static final String    ITEM_PLIST_URL_FILE_NAME="patch/patch.plist"  ;
    public static final String     ITEM_PLIST_SAVE_PATH  =ITEM_PLIST_FILE_PATH+ITEM_PLIST_URL_FILE_NAME ;
	
	/**
	 * Created lazily by getPlist and then reused.
	 */
	private  static DownLoadPlist plist  =   null ;
	
	public static  DownLoadPlist  getPlist(){
		if (plist==null) {
			plist= new DownLoadPlist() ;
		}
		
		return  plist ;
	}
	
	
	private native String getItemDataByXmlIdNative(int key) ;
		
	private native Object getItemDataForXmlId(int itemXmlId) ;
	
	/**
	 * Looks up the entry keyed by itemXmlId turned into a string. Returns null both when the file
	 * can't be opened and when the parsed map is empty, so callers handle "no file" and "no entry"
	 * the same way.
	 */
	private Map parsePlist(String filePlitPath ,int itemXmlId){
		
		Map  itemMaps = null;
		FileInputStream inputStream = null;
		    try { 
			inputStream = new FileInputStream(filePlitPath);
			PullParserPlistUtil XmlParse =new PullParserPlistUtil() ;
			itemMaps = XmlParse.readXML(inputStream, String.valueOf(itemXmlId));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			Tool.closeQuietly(inputStream);
		}
	    
	    if (itemMaps.isEmpty()) {
	    	itemMaps=null ;
		}
		return   itemMaps   ;
	}
	
	/**
	 * 下载道具配置数据plist文件请优先调用,更新plist文件
	 */
	public void  downLoadItemPlist( ){
		
		HttpURLConnection  conn = null;
		InputStream inputStream = null;
		FileOutputStream OutputStream = null;
		try {
			// Builds the patch URL by replacing the last path segment of Constants.downloadurl
			// with "patch/patch.plist"; for example "a/b/game.apk" becomes
			// "a/b/patch/patch.plist".
			String[]  urls=Constants.downloadurl.split("/") ;
			String itemUrl =urls[urls.length-1] ;
			itemUrl =Constants.downloadurl.replace(itemUrl, ITEM_PLIST_URL_FILE_NAME) ;
			
			URL url =new URL(  itemUrl) ;
			
			conn= (HttpURLConnection) url.openConnection() ;
			conn.connect();
			inputStream=conn.getInputStream()  ;
			
			// Directory part of the save path, including the trailing '/': ".../belrevex/patch/".
			File PlistFileFolerPath=new File(ITEM_PLIST_SAVE_PATH.substring(0, ITEM_PLIST_SAVE_PATH.lastIndexOf("/")+1)  ) ;
			if (!PlistFileFolerPath.exists()) {
				PlistFileFolerPath.mkdirs() ;
			}

			// Overwrites any earlier copy. Failures are printed and swallowed, so callers only
			// notice them when the next parse returns null.
			File PlistFile = new File(ITEM_PLIST_SAVE_PATH);;
			
			OutputStream = new FileOutputStream(PlistFile);
			 byte[] buffer = new byte[1024];
			 int     length ;
			 // read returns -1 at end of stream, which ends the copy loop.
			 while ((length = inputStream.read(buffer)) > 0) { 
				 OutputStream.write(buffer, 0, length);
	           } 
			 OutputStream.close();  
	         inputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing again here also releases the streams when an exception skipped the explicit
			// closes above.
			Tool.closeQuietly(OutputStream);
			Tool.closeQuietly(inputStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	
	 public   Map    getItemMapByPlist(int itemXmlId){ 
		  
		 // Native data takes priority; the plist is read only when the native call yields null.
		 Map itemMaps=(Map) getItemDataForXmlId(itemXmlId) ;
		 
		 if (itemMaps==null) {
			 itemMaps =getMapByPlist(ITEM_PLIST_SAVE_PATH,itemXmlId ) ;
			}
		return itemMaps ;
	    }
	

	 public   String      getItemStringByPlist(int itemXmlid ){
		    	 
		String itemStr =getItemDataByXmlIdNative(itemXmlid) ;
		// Falls back to the plist only when the native string equals this literal.
		if (itemStr.equals(" | | | | | | | | | | |")) {
			Map itemMaps =getMapByPlist(ITEM_PLIST_SAVE_PATH,itemXmlid ) ;
			if (itemMaps!=null) {
				// Eleven fields in a fixed order, each followed by '|'. A key missing from the map
				// is concatenated as the text "null".
				itemStr = ""+ itemMaps.get("name")+"|"+itemMaps.get("icon")+"|"+itemMaps.get("type")+"|"+itemMaps.get("description")+"|"+itemMaps.get("needOfficerLv")+"|"+itemMaps.get("value")+"|"+itemMaps.get("backSubType")+"|"+itemMaps.get("actor")+"|"+itemMaps.get("baoShi_0")+"|"+itemMaps.get("baoShi_1")+"|"+itemMaps.get("baoShi_2")+"|"  ;
			}
		}
			return itemStr ;
	    }
	 
	public Map getMapByPlist(String plistPath  , int itemXmlId ){
	 	Map   itemMap= null ;
	 	File plistFile =new File(plistPath) ;
	 	// Downloads at most once per call. An existing file without the entry is refreshed and
	 	// parsed again; a missing file is downloaded first.
	 	if (plistFile.exists() ) {
	 		
	 		itemMap=parsePlist(plistPath ,itemXmlId ) ;
	 		if (itemMap==null) {
	 			downLoadItemPlist();
	 			itemMap=parsePlist(plistPath ,itemXmlId ) ;
	 		}
	 		
		}else {
			
			downLoadItemPlist() ;  
			itemMap=parsePlist(plistPath ,itemXmlId) ;
		} 
	 	if( itemMap==null ) { 
	 		Log.i("caiwei", "itemMaps == null");
	 	 } 
	 	 return itemMap ;
	 	}
	 
	
	
}
