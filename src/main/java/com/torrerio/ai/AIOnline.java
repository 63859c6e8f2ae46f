/*
 * Netty TCP client that talks to a server on port 8125 using frames made of a 4-byte length
 * followed by UTF-8 text. connectServer builds the pipeline and stores the channel once the
 * connection succeeds; sendData then writes strings over that channel, and disConnectServer closes
 * it. Results reach the registered AIOnlineListener: connect and send outcomes come from future
 * listeners, and each received frame arrives as one string from DataFlowClientHandler. The
 * listener must be set before connecting.
 */
package com.torrerio.ai;

import android.content.Context;
import android.os.Environment;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

public class AIOnline {

    private Context mContext=null;
    /**
     * Set only in the successful connect callback and not cleared on disconnect; sendData and
     * disConnectServer read it.
     */
    private SocketChannel socketChannel =null;
    private String mNettyHost;
    private String mRstpHost;
    private final static int RSTPPORT = 8125;
    private final static int NETTYPORT = 8125;
    private AIOnlineListener mAIOnlineListener;
    private static final String TAG = "NettyFragment";
    private final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    public AIOnline() {
    }

    public void setAIOnlineListener(AIOnlineListener mAIOnlineListener) {
        this.mAIOnlineListener = mAIOnlineListener;
    }

    /**
     * Every callback runs on a Netty event-loop thread, not the Android main thread, so UI work in
     * an implementation has to be posted to the main thread.
     */
    public interface AIOnlineListener {
      void connectNettyComplete(boolean connectSuccess);
      void sendDataComplete(boolean sendSuccess);
      void receiveDataComplete(String str);
    }

    /**
     * Call setAIOnlineListener first; the connect callbacks use the listener without a null check.
     * The event loop group is shut down when the connect fails or the connected channel closes.
     */
    public void connectServer(String host) {

        this.mNettyHost = host;
        // Each connect call makes its own event-loop group; it is shut down when that connect
        // fails or when its channel later closes.
        final NioEventLoopGroup group = new NioEventLoopGroup();
        Bootstrap remoteBootstrap = new Bootstrap().channel(NioSocketChannel.class)
                        .group(group)
                        .option(ChannelOption.TCP_NODELAY, true)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .handler(new ChannelInitializer<SocketChannel>() {
                          @Override
                          protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();
                            // Inbound framing reads a 4-byte big-endian length at offset 0, waits
                            // for that many bytes and strips the header; for example 00 00 00 05
                            // followed by hello yields those 5 bytes, and a frame whose length
                            // plus header exceeds 0xFFFF fails.
                            pipeline.addLast(new LengthFieldBasedFrameDecoder(0xFFFF, 0, 4, 0, 4));
                            // Outbound handlers run from the tail toward the head, so
                            // StringEncoder, added later, first turns a String into bytes and this
                            // encoder then prefixes their count: "hi" goes out as 00 00 00 02 68
                            // 69, matching the decoder above.
                            pipeline.addLast(new MessageToByteEncoder<ByteBuf>() {
                              @Override
                              protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out)
                                  throws Exception {
                                out.writeInt(msg.readableBytes());
                                out.writeBytes(msg);
                              }
                            });
                            // Inbound data passes the frame decoder first, so StringDecoder sees
                            // one whole frame at a time and DataFlowClientHandler gets one string
                            // per frame.
                            pipeline.addLast(new StringDecoder(Charset.forName("utf8")));
                            pipeline.addLast(new StringEncoder(Charset.forName("utf8")));
                            pipeline.addLast(new DataFlowClientHandler());
                        }
                      });
        // The connect is asynchronous; connectServer returns at once and the outcome arrives in
        // this listener on the event loop.
        remoteBootstrap.connect(new InetSocketAddress(host, NETTYPORT))
            .addListener(new ChannelFutureListener() {
              @Override
              public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                  AIOnline.this.socketChannel = (SocketChannel) future.channel();
                  // Tying shutdown to the close future releases the group's threads whenever the
                  // channel closes, including after disConnectServer.
                  future.channel().closeFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture closeFuture) throws Exception {
                      group.shutdownGracefully();
                    }
                  });
                  mAIOnlineListener.connectNettyComplete(true);
                } else {
                  AIOnline.this.showLog("connect failed");
                  // On failure the channel and group are released before the listener hears false.
                  future.channel().close();
                  group.shutdownGracefully();
                  mAIOnlineListener.connectNettyComplete(false);
                }
              }
            });
    }

    StringBuffer stringBuffer = new StringBuffer();

    public class RtspInfo {
      String serverIP;
      String serverPort;
      String streamName;

    }

    /**
     * StringEncoder turns the string into bytes and the length-prefix encoder frames it; without a
     * successful connect socketChannel is null, the NullPointerException is caught and printed,
     * and the listener gets no callback.
     */
    public void sendData(String data) {
        try {
          socketChannel.writeAndFlush(data.toString())
              .addListener(new ChannelFutureListener() {
                public void operationComplete(final ChannelFuture f) throws Exception {
                  AIOnline.this
                      .showLog("ChannelFuture-Register: operationComplete");
                  if (f.isDone())
                    AIOnline.this.showLog("ChannelFuture.isDone()");
                  if (f.isSuccess()) {
                    AIOnline.this
                        .showLog("ChannelFuture.isSuccess(): true");
                      mAIOnlineListener.sendDataComplete(true);
                  } else {
                    AIOnline.this
                        .showLog("ChannelFuture.isSuccess(): false");
                      mAIOnlineListener.sendDataComplete(false);
                  }
                }
            });
      } catch (Exception e) {
              e.printStackTrace();
      }
    }

    ChannelHandler channelHandler = new ChannelHandler() {
         public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
             showLog("handlerAdded: " + ctx.name());
         }

         public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
             showLog("handlerRemoved: " + ctx.name());
         }

         public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
             showLog("exceptionCaught: " + ctx.name());
            }
    };

    /**
     * Last inbound handler: logs lifecycle events and hands each decoded string to the listener.
     */
    class DataFlowClientHandler extends SimpleChannelInboundHandler<String> {

        private DataFlowClientHandler() {
        }

        /**
         * The superclass matches String messages, calls channelRead0 and then releases the
         * message, so this log line follows delivery.
         */
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            super.channelRead(ctx, msg);
            showLog("channelRead: " + ctx.name());
        }

        @Override
        public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
            super.channelReadComplete(ctx);
            showLog("channelReadComplete: " + ctx.name());
        }

        @Override
        public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
            super.channelWritabilityChanged(ctx);
            showLog("channelWritabilityChanged: " + ctx.name());
        }

        @Override
        public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
            super.channelRegistered(ctx);
            showLog("channelRegistered: " + ctx.name());
        }

        @Override
        public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
            super.channelUnregistered(ctx);
            showLog("channelUnregistered: " + ctx.name());
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            showLog("channelActive: " + ctx.name());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            showLog("channelInactive: " + ctx.name());
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            super.userEventTriggered(ctx, evt);
            showLog("userEventTriggered: " + ctx.name());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
            showLog("channelRead0: " + ctx.name());
            mAIOnlineListener.receiveDataComplete(msg);
        }

        /**
         * Passes the error on toward the pipeline tail; the channel is not closed here.
         */
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
        }
    }

    /**
     * Empty body, so every showLog call above has no effect.
     */
    private void showLog(String info) {
    }

    /**
     * Does nothing before a successful connect; closing the channel fires the close listener that
     * shuts down the event-loop group.
     */
    public void disConnectServer() {
        if(socketChannel!=null) {
            socketChannel.disconnect();
            socketChannel.close();
        }
    }
}
