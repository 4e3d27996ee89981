/*
 * Before a logout, run posts a Message to the default EventBus, using the key MessageKeys gives
 * for "game_logout" both as the message's what and as the event id.
 */
package com.quavafen.link.logout;

import android.os.Message;

import com.quavafen.web.MessageKeys;
import com.obraren.sceneadsdk.adcore.logout.IBeforeLogoutHint;

import unnamed.EventBus;

public class BeforeLogoutHint implements IBeforeLogoutHint{
    @Override
    public void run() {
        Message message = new Message();
        message.what = MessageKeys.get("game_logout");
        EventBus.getDefault().send(message.what, message);
    }
}
