/*
 * Splits a received text at MSG_SEPARATOR, parses each piece as a BaseSocketVO and turns known
 * message types into local broadcasts. PUSH_CLASS and PATIENT_APPLY pieces are broadcast whole
 * under the json extra. PATIENT_READ_INFO broadcasts only its data field, and any other type or
 * unparsable piece is dropped. The broadcast manager is looked up once, from the first service
 * passed in.
 */
package com.evnotra.nurseforshulan.service.socket.impl;

import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evnotra.nurseforshulan.service.socket.SocketService;
import com.evnotra.nurseforshulan.service.socket.interfaces.ISocketProcess;
import com.evnotra.nurseforshulan.vo.BaseSocketVO;

public class PushClassStatusProcess implements ISocketProcess {

    private LocalBroadcastManager manager;

    @Override
    public void onReceive(Service service, String msg) {
        if (manager == null) {
            manager = LocalBroadcastManager.getInstance(service);
        }
        BaseSocketVO baseSocketVO = null;
        // The separator holds no regex metacharacters, so split treats it literally; since
        // SocketService's decoder already strips it, a frame usually yields one piece.
        String[] separateMsgs = msg.split(SocketService.MSG_SEPARATOR);
        if (separateMsgs.length > 0) {
            for (int i = 0; i < separateMsgs.length; i++) {
                baseSocketVO = null;
                try {
                    // Each piece waits one second before parsing, so a text with three pieces
                    // takes at least three seconds.
                    Thread.sleep(1000);
                    baseSocketVO = JSON.parseObject(separateMsgs[i], BaseSocketVO.class);
                    // continue still runs the finally block, which does nothing for a null result.
                    if (baseSocketVO == null) {
                        continue;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and stops, leaving the remaining pieces unsent.
                    Thread.currentThread().interrupt();
                    break;
                } catch (JSONException e) {
                    // A parse failure leaves baseSocketVO null, so this piece is skipped and the
                    // loop moves on.
                    e.printStackTrace();
                } finally {
                    // Dispatch runs in finally after a successful parse; the reset at the top of
                    // the loop keeps a previous piece from being sent again.
                    if (baseSocketVO != null) {
                        if ("PUSH_CLASS".equals(baseSocketVO.getType())) {
                            Intent intent = new Intent();
                            intent.putExtra("json", separateMsgs[i]);
                            intent.setAction("IN_PATIENT_PUSH_CLASS_STATUS_CHANGED");
                            manager.sendBroadcast(intent);
                        } else if ("PATIENT_APPLY".equals(baseSocketVO.getType())) {
                            Intent intent = new Intent();
                            intent.putExtra("json", separateMsgs[i]);
                            intent.setAction("IN_PATIENT_RELOAD_NEW_IN");
                            manager.sendBroadcast(intent);
                        }else if("PATIENT_READ_INFO".equals(baseSocketVO.getType())){
                            Log.e(SocketService.class.getSimpleName(),"======PATIENT_READ_INFO");

                            Intent intent = new Intent();
                            // Unlike the other two types, only the data field is sent, not the
                            // whole piece.
                            intent.putExtra("json", baseSocketVO.getData());
                            intent.setAction("IN_PATIENT_PUSH_CLASS_PROGRESS_CHANGED");
                            manager.sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }
}
