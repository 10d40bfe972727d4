// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): no push
// service is reached; subscribing only remembers the topic, which getTopics() shows to tests.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** The topics subscribed so far, in order; the live set, so a test may clear it. */
    public Set<String> getTopics() {
        return topics;
    }
}
