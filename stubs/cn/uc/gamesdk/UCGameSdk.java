// Stand-in for the UC (JiuYou) game SDK, not served by any registry. Its sign-in, billing and exit
// dialog are not rebuilt: login answers an offline login, exit is confirmed, and pay answers unpaid
// unless a test's own call to setPaid says otherwise. Results go to the registered receiver as events.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

public class UCGameSdk {

    private static final UCGameSdk SDK = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean initialised;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.receiver == receiver) this.receiver = null;
    }

    /** Event 1 when "gameParams" holds a game id above 0, else event 2 with the reason. */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) throw new AliLackActivityException();
        Object game = params.get("gameParams");
        initialised = game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0;
        if (initialised) {
            sendEvent(1, null);
        } else {
            sendEvent(2, "gameParams has no game id");
        }
    }

    /** No account server is here: every login is offline, event 4 with an empty sid. */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        sendEvent(4, "");
    }

    /** The player confirms the exit dialog: event 15. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        sendEvent(15, "");
    }

    /** Unpaid: event 8. Paid (a test's own call only): event 7, the response made from the order. */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        if (!paid) {
            sendEvent(8, "order " + params.get("cp_order_id") + " not paid");
            return;
        }
        Bundle out = new Bundle();
        out.putString("response", new TreeMap<>(params).toString());
        sendEvent(7, out);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Calls every method of the receiver marked with this event id, with arg when it takes one. */
    public void sendEvent(int event, Object arg) {
        if (receiver == null) return;
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) continue;
            method.setAccessible(true);
            try {
                method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void checkReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) throw new AliLackActivityException();
        if (!initialised) throw new AliNotInitException();
    }
}
