package com.calnovan.captureselfie.database;

/**
 * A stored photo whose e-mail is still to be sent.
 */
public class PendingEmail {

    private final long id;
    private final String imagePath;

    public PendingEmail(long id, String imagePath) {
        this.id = id;
        this.imagePath = imagePath;
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }
}
