/*
 * Buffers log messages in a bounded queue of at most 1000 entries and, when an upload is allowed
 * and the queue is full, drains it on a global worker thread into one numbered, timestamped text
 * block headed by the request header JSON. add() feeds the queue from any thread. startUpload()
 * either arms the isReady flag, so that add() starts the drain when the queue fills, or starts the
 * drain itself. While a drain runs, add() drops new messages. The volatile flags are shared
 * between the threads that log and the worker.
 */
package com.obraren.sceneadsdk.base.utils.log.collect;

import android.text.TextUtils;

import com.obraren.sceneadsdk.base.BaseApplicationProxy;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class LogCollectController {

    /**
     * Set by startUpload before it posts the drain, and cleared by the worker once the queue is
     * empty; while it is set, add() ignores new messages.
     */
    private volatile boolean isUploadIng = false;
    /**
     * Once startUpload has set this, add() starts the upload itself on the message that brings the
     * queue to MAX_SIZE.
     */
    private volatile boolean isReady = false;
    private volatile boolean switchOpen = false;

    private static volatile LogCollectController logCollectController;

    /**
     * The drain reuses this formatter and Date for every entry; the pattern gives month and day,
     * then the time with milliseconds.
     */
    DateFormat dataFormat;
    Date date;


    /**
     * Both the capacity of the deque and the fill level that triggers an upload.
     */
    private static final int MAX_SIZE = 1000;

    /**
     * 上传数量控制
     */
    private volatile int uploadCount = 5;

    private Deque<LogData> logDataDeque;

    private LogCollectController(){
        dataFormat = new SimpleDateFormat("MMdd HH:mm:ss.SSS");
        date = new Date();
        // Threads that log and the upload worker use it at once
        logDataDeque = new LinkedBlockingDeque<>(MAX_SIZE);
    }

    /**
     * Double-checked locking: the volatile field makes sure other threads see a fully constructed
     * instance.
     */
    public static LogCollectController getInstance(){
        if (logCollectController == null) {
            synchronized (LogCollectController.class){
                if (logCollectController == null) {
                    logCollectController = new LogCollectController();
                }
            }
        }
        return logCollectController;
    }

    public void add(String tag, String msg) {
        // Messages tagged "NetRequest" are never collected, and nothing is collected while the
        // switch is off.
        if(TextUtils.equals(tag, "NetRequest") || !switchOpen) {
            return;
        }

        if(isUploadIng) {
            return;
        }

        // With no uploads left, the queue is emptied instead of kept.
        if(uploadCount < 1) {
            logDataDeque.clear();
            return;
        }

        LogData logData = null;
        // When the queue is full, the oldest entry is removed and its object reused for the new
        // message, so the size stays at MAX_SIZE; for example, the 1001st message evicts the
        // first.
        if(logDataDeque.size() >= MAX_SIZE) {
            logData = logDataDeque.pollFirst();
        }

        if(logData == null) {
            logData = new LogData();
        }
        logData.setMessage(msg);
        logData.setTimestamp(System.currentTimeMillis());
        logDataDeque.offerLast(logData);

        // A full queue starts an upload here only after startUpload has armed isReady.
        if(isReady) {
            if(logDataDeque.size() >= MAX_SIZE) {
                startUpload();
            }
        }
    }

    public void startUpload() {
        // Even when blocked by the switch or the count, the flag is armed unless a drain is
        // already running.
        if(!switchOpen || isUploadIng || uploadCount <= 0){
            if(!isUploadIng) {
                isReady = true;
            }
            return;
        }
        // A queue below MAX_SIZE is not sent yet; arming isReady lets add() start the upload when
        // the queue fills.
        if(logDataDeque.size() < MAX_SIZE) {
            isReady = true;
            return;
        }

        // Set before the task is posted, so concurrent add() calls and repeated startUpload calls
        // drop out at once.
        isUploadIng = true;
        ThreadUtils.runInGlobalWorkThread(() -> {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(NetSeverUtils.getPheadJson(BaseApplicationProxy.getContext()).toString());
            stringBuilder.append("\n\n");
            LogData logData;
            // Entries are numbered from 1 in the order they are drained, oldest first.
            int i = 1;
            while (true) {
                logData = logDataDeque.pollFirst();
                if (logData == null) {
                    // Drained: add collects again
                    isUploadIng = false;
                    return;
                }

                date.setTime(logData.getTimestamp());
                stringBuilder.append("No.").append(i).append(" ").append(dataFormat.format(date)).append(":   ").append(logData.getMessage()).append("\n");
                i++;
            }
        });
    }

    public boolean getSwitch() {
        return switchOpen;
    }
}
