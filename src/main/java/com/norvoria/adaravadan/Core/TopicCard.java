package com.norvoria.adaravadan.Core;

/**
 * One card of the home screen: the topic's name, its quote count and its icon resource.
 */
public class TopicCard {
    private String topicName;
    /**
     * Kept as a long to match the home screen's counts, which are held as longs.
     */
    private long quoteCount;
    private int topicIcon;

    /**
     * All fields are set once here, and nothing changes them afterwards.
     */
    public TopicCard(String topicName, long quoteCount, int topicIcon) {
        this.topicName = topicName;
        this.quoteCount = quoteCount;
        this.topicIcon = topicIcon;
    }

    public String getTopicName() {
        return this.topicName;
    }

    public long getQuoteCount() {
        return this.quoteCount;
    }

    public int getTopicIcon() {
        return this.topicIcon;
    }
}
