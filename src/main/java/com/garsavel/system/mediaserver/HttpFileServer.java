/*
 * Runs a small HTTP server bound to the loopback address. create builds an HttpService from the
 * given path patterns and starts a background thread that accepts connections in a loop. Each
 * accepted socket goes to its own HttpThread, which binds it as an HTTP/1.1 server connection,
 * lets the shared HttpService answer one handleRequest call, then closes the connection and the
 * socket. setup assigns the service and context before it starts the server thread, so every
 * HttpThread gets them. exit clears mRunning, closes the listening socket to wake the blocked
 * accept, and waits at most ten seconds for the server thread.
 */
package com.garsavel.system.mediaserver;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpVersion;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

/* HTTP server on top of HttpService, serving the given request handlers. */
public class HttpFileServer {
    private static final String TAG = "HttpFileServer";
    /**
     * Counter shared by all servers that numbers each HttpThread for the log lines; it is only
     * incremented under the class lock in the HttpThread constructor.
     */
    private static int sNextThreadId = 0;

    private Handler mWorkHandler;
    private HandlerThread mWorkThread;
    /**
     * Loopback port to bind; stays 8100 unless setup receives a port other than -1.
     */
    private int mPort = 8100;
    /**
     * Condition of the accept loop; exit clears it, and the server task clears it too whenever its
     * loop ends.
     */
    private boolean mRunning = true;
    /**
     * The server thread creates this socket, so it can still be null when exit runs early, hence
     * the null check there.
     */
    private ServerSocket mServerSocket;
    private Thread mServerThread;
    private Runnable mServerTask;
    private HttpService mHttpService;
    private HttpContext mHttpContext;

    /**
     * Returns null instead of throwing when setup fails, so callers must check the result; for
     * example, a null handlers map throws a NullPointerException at the registry loop and create
     * returns null.
     */
    public static HttpFileServer create(int port,
            Map<String, HttpRequestHandler> handlers) {
        HttpFileServer server = new HttpFileServer();

        try {
            server.setup(port, handlers);
        } catch (Exception e) {
            e.printStackTrace();

            // failed
            server = null;
        }

        return server;
    }

    /**
     * Only valid after a successful create, because it calls interrupt and join on the thread that
     * setup assigns. The join is bounded, so exit returns after 10000 ms even if the loop has not
     * ended.
     */
    public void exit() {
        mRunning = false;
        // closing the socket ends the accept that the loop waits in
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mServerThread.interrupt();
        try {
            mServerThread.join(10000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Port -1 keeps the default 8100. The HttpService and its handler registry are built before
     * the server thread starts, so the accept loop never sees them unset.
     */
    private void setup(int port, Map<String, HttpRequestHandler> handlers)
            throws Exception {
        if (port != -1) {
            mPort = port;
        }

        mWorkThread = new HandlerThread("httpserver");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                }
            }
        };

        mServerTask = new Runnable() {
            public void run() {
                try {
                    // The socket is created and bound on the server thread, so a bind failure such
                    // as a busy port ends this task with a logged IOException while create still
                    // returns a server.
                    mServerSocket = new ServerSocket();
                    // Must be set before bind; it lets the port be bound again right after a
                    // previous server closed it while old connections are still in TIME_WAIT.
                    mServerSocket.setReuseAddress(true);
                    // for the players on this device only
                    mServerSocket.bind(new InetSocketAddress(
                            InetAddress.getLoopbackAddress(), mPort));
                    while (mRunning) {
                        try {
                            // Blocks until a client connects; when exit closes the socket, accept
                            // throws a SocketException that the outer catch handles, which ends
                            // the loop.
                            Socket socket = mServerSocket.accept();
                            socket.setKeepAlive(true);
                            // 10 * 60 * 1000 = 600000 ms, so a client idle for ten minutes gets a
                            // SocketTimeoutException on read.
                            socket.setSoTimeout(10 * 60 * 1000);

                            // accept an connection, process it
                            Thread t = new HttpThread(mHttpContext,
                                    mHttpService, socket);
                            t.start();
                        } catch (SocketTimeoutException e) {
                            // A timeout here is only logged, and the loop goes back to accept.
                            Log.e(TAG, "======SocketTimeoutException=======");
                            e.printStackTrace();
                        }

                    }

                    // Reached only when mRunning became false while the socket was still open.
                    mServerSocket.close();
                } catch (SocketException e) {
                    Log.e(TAG, "=========SocketException==========");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e(TAG, "=========IOException==========");
                    e.printStackTrace();
                }

                Log.e(TAG, "http server loop exited!");
                // Marks the server stopped however the loop ended, including a failed bind.
                mRunning = false;
            }
        };

        mHttpContext = new BasicHttpContext();
        BasicHttpProcessor proc = new BasicHttpProcessor();
        mHttpService = new HttpService(proc,
                new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());

        // Set up request handlers for our http service.
        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
        for (Map.Entry<String, HttpRequestHandler> e : handlers.entrySet()) {
            registry.register(e.getKey(), e.getValue());
        }
        mHttpService.setHandlerResolver(registry);

        mServerThread = new Thread(mServerTask);
        mServerThread.start();
    }

    /**
     * One thread per accepted connection; it owns the socket and closes it when done.
     */
    private final class HttpThread extends Thread {
        private HttpContext mContext;
        private HttpService mService;
        private Socket mSocket;
        private int mId;

        public HttpThread(HttpContext context, HttpService service,
                Socket socket) {
            mContext = context;
            mService = service;
            mSocket = socket;

            // The counter is static, so the class lock keeps two servers that create threads at
            // once from handing out the same id.
            synchronized (HttpFileServer.class) {
                mId = sNextThreadId++;
            }
        }

        @Override
        public void run() {
            DefaultHttpServerConnection serverConnection = null;
            try {
                serverConnection = new DefaultHttpServerConnection();
                HttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                        HttpVersion.HTTP_1_1);
                params.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY,
                        true);
                params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                        10 * 60 * 1000);
                params.setIntParameter(CoreConnectionPNames.SO_LINGER,
                        10 * 60 * 1000);
                mSocket.setSoTimeout(10 * 60 * 1000);
                serverConnection.bind(mSocket, params);
                Log.e(TAG, "accept an connection, process it, thread: " + mId);
                // Handles one request and response on this connection; the finally block then
                // closes the connection whatever the outcome.
                mService.handleRequest(serverConnection, mContext);
            } catch (IOException e) {
                // the connection is closed below
            } catch (HttpException e) {
                // the connection is closed below
            } finally {
                // The HTTP connection is closed first, and then the socket is closed below as
                // well.
                try {
                    if (serverConnection != null) {
                        serverConnection.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // free the socket
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Log.e(TAG, "accept an connection, process complete, thread: " + mId);
        }

    }
}
