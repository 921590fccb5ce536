package com.norrelix.imo7;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FBaseMessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = "FBMessagingService" ;

    @Override
    public void onMessageReceived (RemoteMessage remoteMessage) {

        // The title and body come from the notification payload, and are null for a data-only
        // message. The image, link and code come from the data keys "text", "web" and "code",
        // and each is null when its key is absent.
        RemoteMessage.Notification myNotification = remoteMessage.getNotification();
        String myBody = (myNotification != null) ? myNotification.getBody() : null;
        String myTitle = (myNotification != null) ? myNotification.getTitle() : null;
        String myImage = remoteMessage.getData().get("text");
        String myLink = remoteMessage.getData().get("web");
        String myCode = remoteMessage.getData().get("code");
        Notifications.postNotificationOnTitleBar (myCode,myTitle,myLink,myImage,myBody,this);
    }

    @Override
    public void onNewToken (String myToken)
    {
        super.onNewToken(myToken);
        // The token is only logged and is not stored or sent anywhere here.
        Log.i(LOG_TAG,"TokenID is " + myToken);
    }
}
