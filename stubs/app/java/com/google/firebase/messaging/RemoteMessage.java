/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a received push with its notification's
 * title and body, or a data-only push with none.
 */
package com.google.firebase.messaging;

public class RemoteMessage {

    private final Notification notification;

    public RemoteMessage(String title, String body) {
        notification = new Notification(title, body);
    }

    /** A data-only push: it has no notification part. */
    public RemoteMessage(java.util.Map<String, String> data) {
        notification = null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
