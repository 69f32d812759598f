/*
 * Builds sample chat messages for demo screens: plain text messages, voice messages, messages with
 * no text, and a batch spread over past days. Each message gets a fresh id and one of two senders
 * picked by coin flip. The random source, names, avatars, ids and message texts all come from
 * members inherited from FixturesData.
 */
package com.calrezo.home.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class MessagesFixtures extends FixturesData {
    private MessagesFixtures() {
        // Only static helpers are used, so creating an instance, even by reflection, fails at
        // once.
        throw new AssertionError();
    }

    public static Message getImageMessage() {
        // The text is null, so this message carries no body text.
        return new Message(getRandomId(), getUser(), null);
    }

    public static ArrayList<Message> getMessages(Date startDate) {
        ArrayList<Message> messages = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Between 1 and 5 messages are made for each of the 10 days.
            final int countPerDay = rnd.nextInt(5) + 1;
            for (int j = 0; j < countPerDay; j++) {
                final Message message;
                // Days with an even index get a no-text message at positions 0 and 3. For example,
                // day 0 with 4 messages gives that type at j=0 and j=3, and text at j=1 and j=2.
                if (i % 2 == 0 && j % 3 == 0) {
                    message = getImageMessage();
                } else {
                    message = getTextMessage();
                }
                final Calendar calendar = Calendar.getInstance();
                // A null start date leaves the calendar at the current time.
                if (startDate != null) {
                    calendar.setTime(startDate);
                }
                // Day i moves back i*i+1 days: i=0 gives 1 day back, i=3 gives 10, and i=9 gives
                // 82. Messages made for the same day all share one date.
                calendar.add(Calendar.DATE, -(i * i + 1));
                message.setCreatedAt(calendar.getTime());

                messages.add(message);
            }
        }
        return messages;
    }

    public static Message getTextMessage() {
        return getTextMessage(getRandomMessage());
    }

    public static Message getTextMessage(String text) {
        return new Message(getRandomId(), getUser(), text);
    }

    private static User getUser() {
        final boolean even = rnd.nextBoolean();
        return new User(
                even ? "0" : "1",
                even ? names.get(0) : names.get(1),
                even ? avatars.get(0) : avatars.get(1),
                true);
    }

    public static Message getVoiceMessage() {
        Message message = new Message(getRandomId(), getUser(), null);
        // The voice duration falls between 30 and 229.
        message.setVoice(new Message.Voice("http://example.com", rnd.nextInt(200) + 30));
        return message;
    }
}
