package com.utils;

import android.os.Handler;
import android.os.Message;

import com.selnozo.andarbahar.Playing;
import com.selnozo.andarbahar.Private;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON events {"en": name, ...} and posts them to the screens' handlers.
 */
public class Events {

    public static JSONObject sendEvent(String en) {
        JSONObject object = new JSONObject();
        try {
            object.put("en", en);
        } catch (JSONException e) {
            log.e("Events", "sendEvent " + e);
        }
        return object;
    }

    /**
     * {"en": Alert, "data": {"type": type, "msg": msg}}, the form Alert's handler reads.
     */
    public static JSONObject alert(String msg, int type) {
        JSONObject object = sendEvent(EN.Alert);
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("msg", msg);
            object.put("data", data);
        } catch (JSONException e) {
            log.e("Events", "alert " + e);
        }
        return object;
    }

    public static void sendToPlay(JSONObject event) {
        send(Playing.mHandler, event);
    }

    public static void sendToPOT(JSONObject event) {
        send(Private.handler, event);
    }

    /**
     * A screen that is gone has a null handler, and its events are dropped.
     */
    private static void send(Handler handler, JSONObject event) {
        if (handler != null) {
            Message message = new Message();
            message.obj = event.toString();
            handler.sendMessage(message);
        }
    }
}
