/*
 * Static helpers for reading and writing UTF-8 text and for opening input streams from assets,
 * file paths or URLs. Every method catches its own exceptions and logs them. Readers then return
 * null, while writeUTF8 simply returns. Streams returned by the readFrom methods are owned by the
 * caller, who must close them.
 */
package com.jy.library.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class FileIO {

	/**
	 * 写入模式
	 * 
	 */
	public enum FileWriteMode {
		NEW, // 新建
		APPEND; // 追加
	}

	/**
	 * 以UTF-8读取文件
	 * @param filePath 文件路径 
	 * @return String 读取内容，读取错误会返回null
	 */
	public static String readUTF8(String filePath){
		try {
			String res = "";
			FileInputStream fis = new FileInputStream(filePath);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis,"utf-8"));
			StringBuilder sb = new StringBuilder("");
			String line = null;
			// readLine drops line terminators, so lines are joined with nothing between them:
			// "a\nb" reads back as "ab".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			res = sb.toString();
			br.close();
			return res;

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 以UTF-8写入
	 * @param fileName 文件名
	 * @param mode 写入模式
	 * @param res 写入内容
	 */
	public static void writeUTF8(String res,String fileName,FileWriteMode mode){
		try {
			switch (mode) {
			case NEW: // 新建模式
				FileOutputStream fos = new FileOutputStream(fileName, false);
				// Truncates any existing file, and println adds a line separator after the text.
				PrintStream ps = new PrintStream(fos, true, "UTF-8");
				ps.println(res);
				ps.close();
				break;
			case APPEND: // 追加模式
				File targetFile = new File(fileName);
				RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
				try {
					// Seeking to the current length appends; "rw" creates the file if it is
					// missing. writeUTF writes a two-byte length prefix before modified UTF-8,
					// unlike the plain text written in NEW mode.
					raf.seek(targetFile.length());
					raf.writeUTF(res);
				} finally {
					raf.close();
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 从Asset里读取文件，以UTF-8方式
	 * @param filePath
	 * @param activity
	 * @return
	 */
	public static String readUTF8FromAsset(String filePath,Context activity){
		try {
			String res = null;			
			// If the asset cannot be opened this is null, and the call below throws into the
			// catch, so the method returns null.
			InputStream in = readFromAsset(filePath, activity);

			// 获取文件的字节数
			int length = in.available();

			// 创建byte数组
			byte[] buffer = new byte[length];

			// 将文件中的数据读到byte数组中
			in.read(buffer);
			in.close();
			// The whole buffer is decoded as UTF-8 in one step.
			res = EncodingUtils.getString(buffer, "UTF-8");
			return res;
			
		} catch (Exception e) {
			Log.e("Error", "FileIO-readUTF8FromAsset()");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 从资源目录下读文件
	 * @param filePath 文件路径
	 * @return
	 */
	public static InputStream readFromAsset(String filePath,Context activity){
		try {
			InputStream is = activity.getResources().getAssets().open(filePath);			
			return is;
			
		} catch (Exception e) {
			Log.e("Error", "FileIO-readFromAsset()");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 从SD卡读取文件
	 * @param filePath 文件路径
	 * @return
	 */
	public static InputStream readFromData(String filePath){
		try {
			// Opens any filesystem path directly; the caller closes the stream.
			FileInputStream fis = new FileInputStream(filePath);			
			return fis;
		} catch (Exception e) {
			Log.e("Error", "FileIO-readFromData()");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 从Url读取文件
	 * @param url
	 * @return
	 */
	public static InputStream readFromUrl(String url){
		try {
			URL u = new URL(url);
			// openStream connects at once; the caller closes the stream.
			return u.openStream();
		} catch (Exception e) {
			Log.e("Error", "FileIO-readFromUrl()");
			Log.e("Error","URL = "+ url);
			e.printStackTrace();
			return null;
		}
	}

	
	
}
