/*
 * Static helpers for text files in app-private storage or at absolute paths, for listing asset and
 * directory entries, for decoding asset images, and for deleting files or whole directory trees.
 * Two pairs of routines persist static fields of Switchs, Common and Contants as "key=value" text:
 * setting.dat uses comma separators and callset.dat uses "|". Each Init method parses its file
 * back into those fields, and when the file is empty or unreadable it writes the current field
 * values instead. The three delete methods all keep their result in the static flag, so its value
 * only means something right after a call.
 */
package com.evnonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evnonor.http.Contants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * @category 文件工具类
 */
public class FilesUtil {
	
	//data/data目录下一级目录
	public static String DATA_FILE = "/data/data/com.evnonor/files/";
	//自己配置文件的存储类 
	public static final String FILENAMEDAT = "setting.dat";
	//通话设置文件
	public static final String CALLDATA = "callset.dat";
	
	/**
	 * Shared result holder for DeleteFolder, deleteFile and deleteDirectory. Every call, including
	 * each recursive deleteDirectory call, resets or overwrites it.
	 */
	private static boolean flag = false;
	
	
		/**
		 * 读文件
		 * @param context
		 * @return
		 */
		public static String readFiles(Context context,String fileName){
			// Returns null when the file can't be opened or any read step throws, and "" for an
			// empty file, because available() then sizes a zero-length buffer. InitSettingsFile
			// and InitCallSetData treat both results as "no data".
			FileInputStream fis = null;
			InputStreamReader isr = null;
			String str = null;
			try 
			{
				fis = context.openFileInput(fileName);
				isr = new InputStreamReader(fis);
				// The byte count reported by available() sizes the char buffer, and the whole file
				// is taken with a single read call.
				int length = fis.available();
				char [] buff  = new char[length];
				isr.read(buff);
				str = new String(buff);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// The reader is closed before the stream it wraps. Both closes are null-guarded
				// because openFileInput itself may have thrown, leaving both null.
				try{
					if(isr != null){
						isr.close();
					}
					if(fis != null){
						fis.close();
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			return str;
		}
		
		/***
		 * 写文件
		 * @param content
		 * @param context
		 */
		public static void writeFiles(Context context,String fileName,String content,int iMode){
			// iMode goes straight to openFileOutput, so MODE_PRIVATE replaces the file and
			// MODE_APPEND adds to it. Errors are only printed, and the caller gets no signal of
			// failure.
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			try 
			{
				fos = context.openFileOutput(fileName, iMode);
				osw = new OutputStreamWriter(fos);
				osw.write(content);
				osw.flush();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try{
					if(osw != null){
						osw.close();
					}
					if(fos != null){
						fos.close();
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	
	/**
	 * 从inputstream中读取内容
	 * @param is
	 * @return String
	 */
	public static String convertStreamToString(InputStream is) {
		// A null stream gives "". Every line read gets "\n" appended, so "a\r\nb" becomes
		// "a\nb\n".
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			 try  {
				  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				  while ((line = reader.readLine()) != null) {
					  sb.append(line).append("\n");
				  }
			 }catch (Exception e) {
				   // 读取出错时返回已读到的内容
			   }finally {
				   try {
					   is.close();
					   // Returning inside finally hands back whatever was read so far even after a
					   // read error; only a failing close() falls through to the "" below. The
					   // stream is closed here, so callers must not reuse it.
					   return sb.toString();
				   } catch (IOException e) {
					   e.printStackTrace();
				   }
			   }
		}
		return "";
	}
	
	/**
	 * 把CZ List 解析数据保存到指定文件中
	 */
	public static void writeCZList2Xml(String str,String filename){
		if(str == null || filename == null) return;
		File file = new File(filename);
		
		// A missing file is created first. If creation fails the error is only logged, and the
		// FileWriter attempt below still runs.
		boolean exist = isExist(filename);
		if(!exist){
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try{
			FileWriter fWriter = new FileWriter(filename);
			fWriter.write(str);  //替换原来的数据
			fWriter.flush();
			fWriter.close();
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回ApkLoad的路径
	 * @param ctx
	 * @return
	 */
	public static String getAPKLoadPath(Context ctx){
		// Builds a path and touches no file. With mounted external storage it is Yaloe.apk at the
		// external storage root; otherwise it is Yaloe.apk inside the private directory that
		// getDir("abc") returns, which Android creates when absent.
		String apkLoadPath = "";
		File apkfile = null;
		boolean bExistSdCard = Environment.getExternalStorageState().equals( //判断sdcard是否存在
                Environment.MEDIA_MOUNTED);
		if(bExistSdCard){
			apkfile = new File(Environment.getExternalStorageDirectory(),"Yaloe.apk");
		}else{
			File file = ctx.getDir("abc", Context.MODE_PRIVATE);
			apkfile = new File(file.getPath()+"/"+"Yaloe.apk");
		}
		apkLoadPath = apkfile.getPath();
		return apkLoadPath;
	}
	
	/**
	 * 将文件流转换为字符串
	 */
	public static String ChangeFiletoString(String filename){
		// Gives "" when the file is not found; otherwise it returns convertStreamToString's
		// result, and that call also closes the stream.
		String strXml = "";
		try {
			InputStream is = new FileInputStream(new File(filename));
			strXml = convertStreamToString(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return strXml;
	}
	
	
	/**
	 * 获取字符串的流
	 */
	public static  InputStream getStringInputStream(String xmlStr){
        // Returns null for null or "" input. getBytes() encodes with the platform default charset.
        if(xmlStr != null && !xmlStr.equals("")){
        	try {
				ByteArrayInputStream bais =new ByteArrayInputStream(xmlStr.getBytes());
				return bais;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return null;
    }
	
	/**
	 * 判断文件是否存在
	 * @return
	 */
	public static boolean fileIsExists(){
		// Checks the fixed absolute path DATA_FILE + FILENAMEDAT, not the Context's files
		// directory.
		File f=new File(DATA_FILE + FILENAMEDAT);
        if(f.exists()){
            return true;
        }
        return false;
	}
	
	/**
	 * 判断文件是否存在(可自定义路径)
	 * @param strFile
	 */
	public static boolean isExist(String strFile){
		File file = new File(strFile);
		return file.exists(); 
	}
	
	/**
	 * 更新通用设置配置文件
	 * @param imode
	 */
	public static void updateSettingFile(Context ctx,int imode){
		//--写入通用设置数据
	    String writestr  = 
	    	"v=1,"+ 
	        "calltype="+Switchs.iCallType+","+
	        "iapid="+Common.iIapid+","+
	        "serverurl="+Contants.iServerTmpUrl+","+
	        "callurl="+Common.iCallUrl+","+
	        "imsi="+Common.iImsi+","+
	        "agent="+Common.iAgentId+","+
	        "balance="+Common.iBALANCE+","+
	        "version="+Common.iVersionGG+","+
	        "bh_type="+Common.BH_TYPE+","+
	        "level="+Common.LEVEL
	        ;
	        //判断配置文件的路径是否存在
	        FilesUtil.makeRootDirectory(DATA_FILE);
	        //写文件
	        FilesUtil.writeFiles(ctx, FILENAMEDAT, writestr,imode);
	}
	
	/**
	 * 程序在刚刚开始运行时获取配置文件中的相关配置参数
	 */
	public static void InitSettingsFile(Context ctx,int imode){
		//--读取通用设置配置文件
	    String rdata = FilesUtil.readFiles(ctx, FILENAMEDAT);
	    // A null result (read failure) and an empty file both lead here: the current static values
	    // are written out so the file exists next time, and nothing is parsed in this run.
	    if(rdata == null || rdata.length() == 0){
	    	//更新配置文件
	    	FilesUtil.updateSettingFile(ctx,imode);
	        return ;
	    }else{
	    	// Pairs are split on ',' and then on '='. A value that itself holds '=' is cut short:
	    	// "callurl=x=y" gives ["callurl","x","y"], and only "x" is stored.
	    	String[] items = rdata.split(",");
	    	for(int i=0;i<items.length;i++){
	    		String[] keys = items[i].split("=");
				// split drops trailing empty strings, so "imsi=" yields a single element and is
				// skipped here, as are fragments with no '='.
				if(keys.length <= 1 ) continue;
					String keyname=keys[0];
					String valname=keys[1];
					if(valname.length()>0){
						// Keys without a branch below, such as the leading "v" entry, are ignored.
						if(keyname.equals("calltype")){
							// parseInt throws NumberFormatException on non-digits. Nothing in this
							// method catches it, so it propagates and the remaining pairs are left
							// unparsed.
							Switchs.iCallType=Integer.parseInt(valname);
						}else if(keyname.equals("iapid")){
							Common.iIapid=Integer.parseInt(valname);
						}else if(keyname.equals("serverurl")){
							Contants.iServerTmpUrl=valname;
						}else if(keyname.equals("callurl")){
							Common.iCallUrl=valname;
						}else if(keyname.equals("imsi")){
							// A null field is written as the text "null", and reading it back
							// stores the string "null", not null.
							Common.iImsi=valname;
						}else if(keyname.equals("agent")){
							Common.iAgentId=valname;
						}else if(keyname.equals("balance")){
							Common.iBALANCE=valname;
						}else if(keyname.equals("version")){
							Common.iVersionGG=valname;
						}else if(keyname.equals("bh_type")){
							// parseBoolean yields true only for "true" in any letter case;
							// anything else gives false and never throws.
							Common.BH_TYPE=Boolean.parseBoolean(valname);
						}else if(keyname.equals("level")){
							Common.LEVEL=Integer.parseInt(valname);
						}
					} 
	    	}
	    }
	}
	
	
	/**
	 * 如果目录不存在就创建一个
	 * 
	 * @param filePath
	 */
	public static void makeRootDirectory(String filePath) {
		// mkdir creates only the last path level. If the parent is missing it fails, and its
		// result is not checked.
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * 程序在刚刚开始运行时获取通话配置文件中的相关配置参数
	 */
	public static void InitCallSetData(Context ctx,int imode){
		// Unlike InitSettingsFile, the whole body is inside a try, so a bad number is logged and
		// the pairs after it are simply left unparsed.
		try{
			//--读取通话设置文件
			String rdata = FilesUtil.readFiles(ctx, CALLDATA);
			if(rdata == null || rdata.length() == 0){
		    	//更新配置文件
		    	FilesUtil.updateCallSetData(ctx,imode);
		        return ;
		    }else{
				// "|" is a regex metacharacter, so it must be escaped. Unescaped, split would
				// break the text between every character.
				String[] items = rdata.split("\\|");
		    	for(int i=0;i<items.length;i++){
		    		String[] keys = items[i].split("=");
					if(keys.length <= 1 ) continue;
						String keyname=keys[0];
						String valname=keys[1];
						if(valname.length()>0){
							if(keyname.equals("callsettype")){
								// This writes the same Switchs.iCallType that "calltype" in
								// setting.dat sets, so whichever Init method runs last wins.
								Switchs.iCallType=Integer.parseInt(valname);
							}else if(keyname.equals("IPprf")){
								Common.iCallIPprf=valname;
							}else if(keyname.equals("IPdiv")){
								Common.iCallIPdiv=valname;
							}else if(keyname.equals("SHOW")){
								Switchs.iCallShowNumber=Integer.parseInt(valname);
							}
						} 
		    	}
		    }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 配置通话文件
	 */
	public static void updateCallSetData(Context ctx,int imode){
		//--写入通话设置数据
	    String writestr  =  
	        "callsettype="+Switchs.iCallType+"|"+
	        "IPprf="+Common.iCallIPprf+"|"+
	        "IPdiv="+Common.iCallIPdiv+"|"+
	        "SHOW="+Switchs.iCallShowNumber
	        ;
	        //判断配置文件的路径是否存在
	        FilesUtil.makeRootDirectory(DATA_FILE);
	        //写文件
	        FilesUtil.writeFiles(ctx, CALLDATA, writestr,imode);
	}
	
	
	/**
	 * 获取assets中文件目录
	 */
	public static List<String> getAssetsPath(Context ctx,String strPath){
		// Lists only the names directly under strPath in the assets. An IOException yields an
		// empty list.
		List<String> imagePath = new ArrayList<String>();
		try {
			String[] pathStr =  ctx.getAssets().list(strPath);
			if(pathStr.length> 0){
				for(int i=0;i<pathStr.length;i++){
					imagePath.add(pathStr[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imagePath;
	}
	
	public static List<String> getDATAPath(Context ctx,String strPath){
		List<String> imagePath = new ArrayList<String>();
		try {
			File file = new File(strPath);
			// File.list returns null when strPath is not a readable directory. Reading .length
			// then throws, and the catch turns that into an empty list.
			String[]  pathStr = file.list();
			if(pathStr.length> 0){
				for(int i=0;i<pathStr.length;i++){
					imagePath.add(pathStr[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagePath;
	}
	
	/**
	 * 获取指定目录下的文件名列表
	 * @param strPath
	 */
	public static List<String> getDATAPath01(String strPath){
		List<String> imagePath = new ArrayList<String>();
		try {
			File file = new File(strPath);
			// Same listing as getDATAPath but with no Context: only direct entry names, and an
			// empty list for a missing or unreadable path.
			String[]  pathStr = file.list();
			if(pathStr.length> 0){
				for(int i=0;i<pathStr.length;i++){
					imagePath.add(pathStr[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagePath;
	}
	
	/**
	 * 读取Assets中文件(图片)
	 * @param ctx
	 * @param strPath
	 */
	public static Bitmap getAssets(Context ctx,String strPath){
		// Stays null when the asset "image/"+strPath can't be opened or decodeStream can't decode
		// it.
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = ctx.getResources().getAssets().open("image/"+strPath);
			bitmap=BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			if (is != null) {                
		        try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}                
		    } 
		}finally{
			if (is != null) {                
		        try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}                
		    } 
		}
		return bitmap;
    }
	
	/**
	 * 删除文件及目录
	 * @param strPath
	 * @return
	 */
	public static boolean DeleteFolder(String strPath) {
		// Returns false for a path that does not exist; otherwise it hands off to the file or the
		// directory deletion.
		flag = false;
		File file = new File(strPath);
		if (!file.exists()) {
			return flag;
		} else {
			if (file.isFile()) {
				return deleteFile(strPath);
			} else {
				return deleteDirectory(strPath);
			}
		}
	}

	/**
	 * 删除文件
	 * @param sPath
	 * @return
	 */
	public static boolean deleteFile(String sPath) {
		// True only when the path is an existing regular file and File.delete succeeds.
		flag = false;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * 删除目录(文件夹)以及目录下的文件
	 * @param sPath
	 * @return
	 */
	public static boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			// Appending the separator lets "/x/tmp" and "/x/tmp/" take the same path through the
			// checks below.
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Starts true so that an empty directory skips the loop and goes straight to deleting
		// itself.
		flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				// Stops at the first child that can't be deleted. The remaining children and this
				// directory stay in place, and children already removed are not restored.
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// 删除当前目录
		if (dirFile.delete()) {
			// delete() succeeds only on an empty directory, which is why the children are removed
			// first.
			return true;
		} else {
			return false;
		}
	}
}
