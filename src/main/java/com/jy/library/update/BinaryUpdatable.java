/*
 * Downloads a remote URL over HTTP on a newly started background thread and writes the response
 * body to the local path given at construction. Progress is reported through ProgressCallback:
 * onStart first, then onProgress after each chunk written, then onFinish. A connection error or a
 * non-200 status calls onError and returns before any file is touched.
 */
package com.jy.library.update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A binary updatable:
 * get content from remote server then save it to {@code getLocalPath}
 */
public class BinaryUpdatable{
	
	private String remoteUrl;
	
	private String dataPath;	
	
	public BinaryUpdatable(String dataPath, String remoteUrl){
		this.dataPath = dataPath;
		this.remoteUrl = remoteUrl;
	}
	
	public String getLocalPath(){
		return dataPath;
	}

	/**
	 * Returns at once. The download and every callback run on the new thread, so receivers that
	 * touch UI must switch threads themselves.
	 */
	public void update(final ProgressCallback remoteCallback){
		new Thread(new Runnable(){
			public void run(){
				remoteCallback.onStart();
				InputStream is = null;
				long fileSize = 0;
				try{
					HttpGet httpGet = new HttpGet(remoteUrl);  
					HttpClient client = new DefaultHttpClient();  
					HttpResponse response = client.execute(httpGet);  
					if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) throw new IOException(response.getStatusLine().toString());
					is =  response.getEntity().getContent();  
					// HttpEntity reports a negative length when the size is unknown, and that
					// value is passed unchanged as contentLength to onProgress.
					fileSize =  response.getEntity().getContentLength();
				}catch(ClientProtocolException e){
					remoteCallback.onError(e);
					return;
				}catch(IOException e){
					remoteCallback.onError(e);
					return;
				}
				
				File targetFile = new File(dataPath);
				File targetBase = targetFile.getParentFile();
				// Creates missing parent directories so that opening the FileOutputStream below
				// does not fail for a fresh path.
				if(!targetBase.exists())
					targetBase.mkdirs();
				
				FileOutputStream fos = null;
				ByteArrayOutputStream bos  = null;
				boolean cached = false;
				long savedSize = 0;
				try{
					fos = new FileOutputStream(targetFile);
					int length;
					byte[] b = new byte[1024];
					while((length = is.read(b))!=-1){
						savedSize += length;
						fos.write(b,0,length);
						// savedSize is cumulative. For example, after three full 1024-byte reads
						// it is 3072.
						remoteCallback.onProgress(savedSize, fileSize);
					}
				}catch(FileNotFoundException e){
					remoteCallback.onError(e);
					return;
				}catch(IOException e){
					remoteCallback.onError(e);
					return;
				}finally{
					try{
						if(cached){
							bos.close();
						}
						if(is!=null) is.close();
						if(fos!=null) fos.close();
					}catch(IOException e){
						// A failure while closing is reported here, and onFinish still runs
						// afterwards.
						remoteCallback.onError(e);
					}
				}
				remoteCallback.onFinish();
			}
		}).start();
		
		
	}
	
	public interface ProgressCallback{
		public void onStart();
		public void onProgress(long recvSize, long contentLength);
		public void onFinish();
		public void onError(Exception e);
	}
}
