package gms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's token service: Google Play services (package com.google.android.gms),
 * which on a phone issues the app's FCM / Instance ID tokens. Part of the device, not of the app:
 * the host installs it under Robolectric before the app runs ({@link #install}). Robolectric keeps
 * library statics from test to test, Firebase's store of the tokens it was given among them, so the
 * tokens issued here are kept for the whole run too.
 *
 * Firebase (firebase-iid 20.x) checks that Play services are installed with the permission
 * com.google.android.c2dm.permission.SEND, binds to their service for the intent
 * com.google.android.c2dm.intent.REGISTER, and sends each token request as a Message (what 1, arg1
 * the request's number, data "data": the request with appid, sender and scope) with a Messenger
 * for the reply. This service answers with a Message of the same arg1 whose "data" holds
 * registration_id: the token, a new random one for each app installation (appid), sender and scope,
 * the same one when the same is asked again.
 */
public final class TokenService extends Handler {
    private static final String PACKAGE = "com.google.android.gms";
    /** Play services from this version on take token requests over the bound service. */
    private static final int VERSION = 12000000;

    /** The tokens issued, by appid|sender|scope. */
    public static final Map<String, String> issued = new ConcurrentHashMap<>();

    private TokenService() {
        super(Looper.getMainLooper());
    }

    /** Puts Play services on the device: installed, with the permission, and this service bound for REGISTER. */
    public static void install(Application app) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = PACKAGE;
        gms.versionCode = VERSION;
        gms.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(gms);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(PACKAGE),
                new ComponentName(PACKAGE, TokenService.class.getName()), new Messenger(new TokenService()).getBinder());
    }

    @Override
    public void handleMessage(Message request) {
        Bundle asked = request.getData().getBundle("data");
        String appId = asked.getString("appid");
        String token = issued.computeIfAbsent(appId + "|" + asked.getString("sender") + "|" + asked.getString("scope"),
                k -> appId + ":" + UUID.randomUUID());
        Bundle result = new Bundle();
        result.putString("registration_id", token);
        Bundle data = new Bundle();
        data.putBundle("data", result);
        Message answer = Message.obtain();
        answer.arg1 = request.arg1;
        answer.setData(data);
        try {
            request.replyTo.send(answer);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
