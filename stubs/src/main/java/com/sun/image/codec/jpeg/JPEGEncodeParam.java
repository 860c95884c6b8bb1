/*
 * Stand-in for the encoder settings of the old JDK-internal package com.sun.image.codec.jpeg:
 * only the compression quality that the project sets.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    private float quality = 0.75f;

    JPEGEncodeParam() {
    }

    /**
     * @param quality      0.0 (smallest) to 1.0 (best)
     * @param forceBaseline kept for the caller; the writer always writes baseline JPEG
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }

    float getQuality() {
        return quality;
    }
}
