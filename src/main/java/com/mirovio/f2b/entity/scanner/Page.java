/*
 * Serializable wrapper holding one FlashMedia, null until set; serializing a Page also serializes
 * that FlashMedia.
 */
package com.mirovio.f2b.entity.scanner;

import java.io.Serializable;

public class Page implements Serializable {
    private FlashMedia          flashMedia;

    private static final long   serialVersionUID = 4970891776016021200L;

    public void setFlashMedia(FlashMedia flashMedia) {
        this.flashMedia = flashMedia;
    }

    public FlashMedia getFlashMedia() {
        return flashMedia;
    }
}
