/*
 * Drives the app's FCM service under Robolectric. A push with a notification part must post
 * notification 101 carrying its title and text, the app logo as small icon, a running vibration
 * and a tap target of MainActivity, while a data-only push posts nothing.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Vibrator;
import com.bridetix.infoddfarms.FCMServer.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A received push is shown as a notification (sending one is in CartTest). */
public class PushTest extends AppTest {

  @Test
  public void receivedPushPostsNotificationThatOpensMainActivity() {
    // A device has a default notification sound; Robolectric's MediaPlayer plays only sounds it is told of.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
    // create() runs the service's onCreate as Android would, so the service is set up before
    // onMessageReceived is called on it directly.
    FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // A data-only push has no notification part: nothing is posted, and the service keeps running.
    service.onMessageReceived(new RemoteMessage(Map.of("OrderID", "ORD1")));
    // Both pushes are looked up under id 101, so this null check has to come before the second
    // push, which takes that id.
    assertNull(shadowOf(manager).getNotification(101));
    service.onMessageReceived(new RemoteMessage("Order", "Your order is on its way"));
    Notification notification = shadowOf(manager).getNotification(101);
    assertEquals("Order", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Your order is on its way", notification.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(R.drawable.app_logo, notification.getSmallIcon().getResId());
    assertTrue(shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    // contentIntent is a PendingIntent; Robolectric's shadow hands back the Intent it was built
    // from, and that Intent's component names the activity a tap opens.
    assertEquals(MainActivity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
  }
}
