package com.jy.library.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Line-based client for a server on 127.0.0.1. One worker thread connects, reads and closes
 * according to socketState, and reports each step through TCPCallback.
 */
public class TCPClient {
	enum SocketState { Ready , Connecting, Connected, Closed }

	protected PrintWriter socketLineWriter;
	// written and read by the caller's thread and the worker's
	private volatile SocketState socketState = SocketState.Ready;
	private int port;
	private TCPCallback callback;
	
	//constants
	private static final int CHECK_DATA_INTERVAL = 10;
	private static final int CONNECT_INTERVAL = 500;
	private static final int MAX_CONNECT_TRY = 100;
	
	public interface TCPCallback
	{
		void onRecv(String msg);
		void onConnect();
		void onDisconnect();
	}
	
	//privated members for thread
	private Runnable tcpThread = new Runnable() {
		//private class members
		private Socket socket;
		private InputStream socketIn;
		private OutputStream socketOut;
		private BufferedReader localBufferedReader;

		@Override
		public void run() {
			
			// connect() sets Connecting only after start(), so the worker may pass through Ready a
			// few times before it begins connecting.
			while(true)
			{
				//step to next while looking at state
				if(socketState == SocketState.Connecting)
				{
					//connect
					int connectTryTime = 0;
					boolean connectF = false;
					// The post-increment runs the body for counts 0 to MAX_CONNECT_TRY, which is
					// up to 101 attempts 500 ms apart, about 50 s in all.
					while(!connectF && MAX_CONNECT_TRY >= connectTryTime++)
					{
						//do
						connectF = doConnect();
						if(connectF)
						{
							// a disconnect() during the tries stays: the Closed branch closes this socket
							synchronized(TCPClient.this)
							{
								if(socketState == SocketState.Connecting)
									socketState = SocketState.Connected;
							}
							callback.onConnect();
						}
						//sleep
						else
						{
							try {
								Thread.sleep(CONNECT_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					//all tries failed, end the thread
					if(!connectF)
					{
						// Giving up ends the thread without onDisconnect, and the state stays
						// Connecting.
						return;
					}
				}
				else if(socketState == SocketState.Connected)
				{
					//receive for multiple lines; end of stream or a read error closes the socket
					if(!doReceive())
						socketState = SocketState.Closed;
					
					//sleep
					{
						try {
							Thread.sleep(CHECK_DATA_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				else if(socketState == SocketState.Closed)
				{
					Log.d("[MTT]","Socket Closed");
					doDisconnect();	
					callback.onDisconnect();
					break; //goodbye thread
				}
			}
		}

		
		
		/**
		 * connect
		 * @return true if the socket was opened
		 */
		private boolean doConnect()
		{
			boolean connectF = true;

			//create socket and connect to the local server
			try {
				socket = new Socket("127.0.0.1", port);
				Log.d("mttool", "socket connected");
				//get streams
				socketIn = socket.getInputStream();
				socketOut = socket.getOutputStream();
				// Autoflush covers println only, so sendString flushes explicitly.
				socketLineWriter = new PrintWriter(socketOut, true);
				localBufferedReader = new BufferedReader(new InputStreamReader(socketIn));
			} catch (UnknownHostException e) {
				connectF = false;
			} catch (IOException e) {
				connectF = false;
			}
			
			return connectF;
		}
		
		/**
		 * receive
		 * @return true if a line was read, false at end of stream or on read error
		 */
		private boolean doReceive()
		{
			boolean recvsts = false;
			//receive
			try {
				// readLine blocks until a full line arrives, so a Closed state set by disconnect()
				// is noticed only after the next line or a read error. At end of stream readLine
				// gives null: nothing more will come.
				String msg = localBufferedReader.readLine();
				if(msg == null)
					return false;
				callback.onRecv(msg);
				recvsts = true;
			} catch (IOException e1) { 
				recvsts = false;
				e1.printStackTrace();
			}
			
			return recvsts;
		}
		
		/**
		 * disconnect
		 * @return true if the socket was closed
		 */
		private boolean doDisconnect()
		{
			// disconnect() before any connection was made: nothing to close
			if(socketLineWriter == null)
				return false;
			//close writer
			socketLineWriter.close();
			//close socket
			boolean stsF = false;
			try {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
				stsF = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return stsF;
		}
		
	};
	
	public TCPClient(int port, TCPCallback callback)
	{
		this.port = port;
		this.callback = callback;
	}
	
	
	/**
	 * connect
	 */
	public void connect()
	{
		//Connect and start recv thread
		Thread thread = new Thread(tcpThread);
		thread.start();
		socketState = SocketState.Connecting;
	}
	
	/**
	 * send
	 */
	public void sendString(String data)
	{
		// Data sent before the connection completes, or after disconnect(), is dropped without
		// notice.
		if(socketState == SocketState.Connected)
		{
			//write
			socketLineWriter.print(data);
			socketLineWriter.flush();
		}
	}
	
	/**
	 * send new line 
	 */
	public void sendLine(String data)
	{
		sendString(data);
		// The terminator is always "\n", sent as a second write.
		sendString("\n");
	}
	
	
	/**
	 * disconnect
	 * @return always true
	 */
	public synchronized boolean disconnect()
	{
		// This only flags the state. The worker thread does the actual close and calls
		// onDisconnect.
		socketState = SocketState.Closed;
		return true;
	}	
}
