package com.tordetia.practice;

public class PracticeCommentEvent {

    private final int practiceId;
    private boolean consumed;

    public PracticeCommentEvent(int practiceId) {
        this.practiceId = practiceId;
    }

    /**
     * Reading the id is what marks the event consumed; PracticeService checks isConsumed on the
     * main looper after posting.
     */
    public int getPracticeId() {
        consumed = true;
        return practiceId;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
