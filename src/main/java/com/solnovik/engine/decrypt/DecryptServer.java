/*
 * Runs a loopback-only HTTP server on a fixed port as a lazily created singleton. The constructor
 * starts a helper thread that binds the server socket and starts the accept loop, then waits until
 * that thread signals it is done. Each accepted connection gets its own thread, which serves one
 * request through an Apache HttpCore HttpService with MyHttpRequestHandler and then closes the
 * socket. getPort tells clients where to connect.
 */
package com.solnovik.engine.decrypt;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpResponseFactory;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

public class DecryptServer {

	private static final int PORT = 36528;
	private static final String TAG = "DecryptServer";
	/**
	 * Guards singleton creation only.
	 */
	private static Object mLock = new Object();
	private static DecryptServer mInstance;	
	private boolean mExiting = false;
	private Thread mMainServerThread;
	private ServerSocket mServerSocket;

	/**
	 * The helper thread sets this once binding has been tried, whether or not it worked, and the
	 * constructor's wait loop ends on it.
	 */
	private static boolean mInited = false;

	private DecryptServer() {
		mInited = false;
		mExiting = false;
		final Object signal = new Object();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Binds to the loopback address only, with a backlog of 50, so other hosts
					// can't connect. If the port is taken, the exception is printed and no accept
					// thread starts.
					mServerSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
					mMainServerThread = new Thread(mMainServerRunnable);
					mMainServerThread.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Sets the flag inside the same monitor the constructor waits on, so the notify
				// can't slip in between its check and its wait.
				synchronized (signal) {
					mInited = true;
					signal.notify();
				}
			}
		});
		
		thread.start();
		
		synchronized (signal) {
			// Loops on the flag to cover spurious wakeups and a notify that arrived before the
			// wait.
			while (!mInited) {
				try {
					signal.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static DecryptServer getInstance() {
		synchronized (mLock) {
			if (mInstance == null) {
				// Creating the server blocks the caller until binding has been attempted.
				mInstance = new DecryptServer();
			}

			return mInstance;
		}
	}

	public static boolean isEncrypted(byte[] head, int len) {
		return Decrypt.isEncrypted(head, len);
	}

	private Runnable mMainServerRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				while (!mExiting) {
					// accept blocks until a client connects; an IOException here ends the loop,
					// and the server stops accepting.
					final Socket clientSocket = mServerSocket.accept();
					new Thread(new Runnable() {
						@Override
						public void run() {
							handleConnection(clientSocket);
							try {
								clientSocket.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds a fresh HttpService per connection and calls handleRequest once, so each connection
	 * carries one request. The return value is always 0.
	 */
	private int handleConnection(Socket socket) {
		HttpProcessor httpProcessor = new BasicHttpProcessor();
		ConnectionReuseStrategy connStrategy = new DefaultConnectionReuseStrategy();
		HttpResponseFactory responseFactory = new DefaultHttpResponseFactory();
		HttpService serverService = new HttpService(httpProcessor, connStrategy, responseFactory);

		HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
		// "*" routes every request path to the same handler.
		registry.register("*", new MyHttpRequestHandler());
		serverService.setHandlerResolver(registry);

		DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
		HttpContext context = new BasicHttpContext();
		try {
			serverConnection.bind(socket, new BasicHttpParams());
			Log.e(TAG, "handleConnection==========================0");
			serverService.handleRequest(serverConnection, context);			
		    Log.e(TAG, "handleConnection==========================1");
			socket.close();
			Log.e(TAG, "handleConnection==========================2");
			serverConnection.shutdown();
			Log.e(TAG, "handleConnection==========================3");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public int getPort() {
		return PORT;
	}
}
