/*
 * Keeps one TCP connection from this Android service to the server named in the build
 * configuration and hands each received message to a process handler. onStartCommand builds a
 * Netty bootstrap. When a network is present, it starts a background thread that runs
 * connectServer. connectServer blocks until the channel closes, then reconnects every 5 seconds
 * until onDestroy sets canClosed. The pipeline splits incoming bytes into frames at MSG_SEPARATOR,
 * and TimeClientHandler logs in on each new connection and passes every frame's text to
 * socketProcess. channel, isConnected and canClosed are shared by the main thread, the connection
 * thread and Netty's event loop.
 */
package com.evnotra.nurseforshulan.service.socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.BuildConfig;
import com.evnotra.nurseforshulan.service.socket.impl.PushClassStatusProcess;
import com.evnotra.nurseforshulan.service.socket.interfaces.ISocketProcess;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.BaseSocketVO;
import com.evnotra.nurseforshulan.vo.SocketAccount;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

public class SocketService extends Service {


    private InetSocketAddress address;
    private EventLoopGroup group;
    private Channel channel;
    private ChannelFuture channelFuture;
    private Bootstrap bootstrap;
    private Context context;
    private String serverMsg;
    private ActivityReceiver receiver;
    /**
     * Volatile because onDestroy sets it on the main thread while the connection thread reads it
     * to decide whether to reconnect.
     */
    private volatile boolean canClosed = false;
    private ISocketProcess socketProcess;
    private boolean isConnected;

    /**
     * Runs connectServer; while it is alive, later start commands do not build a new connection.
     */
    private Thread thread;

    /**
     * Ends each frame on the wire; the frame decoder strips it from incoming data, and
     * PushClassStatusProcess also splits on it.
     */
    public static final String MSG_SEPARATOR = "&&&&&";

    /**
     * Idle limits in seconds given to IdleStateHandler: 30 with no read, 60 with no write, 100
     * with neither.
     */
    private static final int ALL_IDLE_SECNODS = 100;
    private static final int READ_IDLE_SECNODS = 30;
    private static final int WRITE_IDLE_SECNODS = 60;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.i("service服务创建");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String processClass = PushClassStatusProcess.class.getCanonicalName();
        try {
            // The handler is created by reflection on every start command, so it is replaced even
            // while a connection thread runs; if creation throws, the old value, or null on the
            // first start, stays.
            socketProcess = (ISocketProcess) Class.forName(processClass).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.i("service服务启动");
        // A live thread means connectServer is connected or waiting to retry, so no second
        // connection is started.
        if (thread != null && thread.isAlive()) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (group != null) {
            // A group left from an earlier run is shut down before a new one replaces it.
            group.shutdownGracefully();
        }
        // The host and the port come from the build configuration.
        address = new InetSocketAddress(BuildConfig.SOCKET_HOST, BuildConfig.SOCKET_PORT);
        group = new NioEventLoopGroup();
        // A start command while no connection thread is running builds a new event loop group and
        // bootstrap, and may start a connection thread.
        bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch)
                            throws Exception {
                        // Each new channel gets its own decoder and handler. The decoder allows
                        // frames of up to 10000 bytes and strips the separator. With failFast
                        // false, it reports a longer frame only after reading it whole, which
                        // reaches exceptionCaught and closes the channel.
                        ByteBuf delimiter = Unpooled.copiedBuffer(MSG_SEPARATOR.getBytes());
                        ch.pipeline().addLast(new DelimiterBasedFrameDecoder(10000, true, false, delimiter));
                        ch.pipeline().addLast(new TimeClientHandler());
                        ch.pipeline().addLast(new IdleStateHandler(READ_IDLE_SECNODS, WRITE_IDLE_SECNODS, ALL_IDLE_SECNODS));

                    }
                });


        // With no network only a toast is shown and no thread starts, so a later start command
        // must try again.
        if (isNetworkAvailable()) {
            startNetworkTread();
        } else {
            Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNetworkTread() {
        // 网络操作需要放在子线程中，否则将抛出NetworkOnMainThreadException异常
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                connectServer();
            }
        });
        thread.start();
    }

    //检测网络是否可用
    public boolean isNetworkAvailable() {
        //连接管理器
        ConnectivityManager mgrConn = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        //手机管理器
        TelephonyManager mgrTel = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // Counts as available when the active network reports CONNECTED, or else when the
        // telephony network type is UMTS.
        return ((mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo()
                .getState() == NetworkInfo.State.CONNECTED) || mgrTel
                .getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // canClosed is set before the channel closes so that connectServer, woken by the close,
        // sees it and does not reconnect.
        canClosed = true;
        if (channel != null) {
            channel.close();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
        LogUtils.i("service 服务被销毁");
    }

    /**
     * 与服务器连接，断开后每5秒重连
     */
    private void connectServer() {
        try {
            // sync() throws if the connection fails; the finally block still runs in that case, so
            // a failed connect also leads to a retry.
            channelFuture = bootstrap.connect(address).sync();
            isConnected = true;
            channel = channelFuture.channel();
            // Wait until the connection is closed.
            channel.closeFuture().sync();
            isConnected = false;
        } catch (InterruptedException e) {
            isConnected = false;
            e.printStackTrace();
        } finally {
            // Retries only while isConnected is false and the service is not destroyed. Each
            // retry waits 5 seconds and nests one more call on the stack.
            if (!isConnected && !canClosed) {
                try {
                    Thread.sleep(5000);
                    connectServer();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sits after the frame decoder, so channelRead gets one frame per call with the separator
     * already removed.
     */
    private class TimeClientHandler extends ChannelInboundHandlerAdapter {


        /**
         * The constructor runs once per channel in initChannel, so each connection gets its own
         * login buffer.
         */
        private final ByteBuf firstMessage;

        /**
         * Creates a client-side handler.
         */

        public TimeClientHandler() {
            // The account is serialized to a JSON string placed in the data field, then the whole
            // object is serialized and encoded in the platform default charset.
            BaseSocketVO baseSocketVO = new BaseSocketVO();
            baseSocketVO.setType("LOGIN");
            SocketAccount socketAccount = new SocketAccount();
            socketAccount.setAccountId(CacheUtil.getUserId());
            baseSocketVO.setData(JSON.toJSONString(socketAccount));
            String jsonPush = JSON.toJSONString(baseSocketVO);
            byte[] req = jsonPush.getBytes();
            firstMessage = Unpooled.buffer(req.length);
            firstMessage.writeBytes(req);
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            LogUtils.w("连接后发送登录消息：" + firstMessage);
            // No separator is appended; Netty releases the buffer after the write.
            ctx.writeAndFlush(firstMessage);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // Marks the link down from the event loop; connectServer also clears the flag once
            // closeFuture returns.
            isConnected = false;
            super.channelInactive(ctx);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg)
                throws Exception {
            ByteBuf m = (ByteBuf) msg;
            byte[] req = new byte[m.readableBytes()];
            m.readBytes(req);
            // Released here because this handler consumes the frame and does not pass it on.
            m.release();
            String body = new String(req, "UTF-8");
            LogUtils.e("现在是:" + body);
            // Runs on the event loop thread, so time spent in onReceive delays reading later
            // frames.
            socketProcess.onReceive(SocketService.this, body);

        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
                throws Exception {
            LogUtils.w("连接出现错误:" + cause.getMessage());
            // Closing ends closeFuture().sync() in connectServer, which then reconnects unless the
            // service is being destroyed.
            ctx.close();
        }

    }

    private class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends the msg extra as raw bytes in the platform default charset with no separator
            // added; channel must already be set by a successful connect.
            serverMsg = intent.getStringExtra("msg");
            System.out.println(serverMsg);
            byte[] req = serverMsg.getBytes();
            ByteBuf servermm = Unpooled.buffer(req.length);
            servermm.writeBytes(req);
            channel.writeAndFlush(servermm);
        }


    }
}
