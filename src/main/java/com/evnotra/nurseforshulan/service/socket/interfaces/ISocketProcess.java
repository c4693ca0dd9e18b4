package com.evnotra.nurseforshulan.service.socket.interfaces;

import android.app.Service;

/**
 * 处理推送服务收到的消息。SocketService 通过无参构造函数反射创建实现类。
 */
public interface ISocketProcess {

    /**
     * @param service 收到消息的服务
     * @param msg     按 UTF-8 解码后的一帧消息
     */
    void onReceive(Service service, String msg);
}
