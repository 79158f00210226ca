package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * Stands in for TakePhoto's TImage: one picked or captured image, kept as the file it was copied
 * to (the original) and the file written after cropping/correcting/compressing (null when nothing
 * was written).
 */
public class TImage implements Serializable {

    private final String originalPath;
    private final String compressPath;

    private TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public static TImage of(String originalPath, String compressPath) {
        return new TImage(originalPath, compressPath);
    }

    public String getCompressPath() {
        return compressPath;
    }

    @Override
    public String toString() {
        return "TImage{originalPath=" + originalPath + ", compressPath=" + compressPath + "}";
    }
}
