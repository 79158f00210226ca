package org.devio.takephoto.compress;

import java.io.Serializable;

/**
 * Stands in for TakePhoto's CompressConfig: TakePhotoImpl scales an image down until its longer
 * side is at most maxPixel and lowers JPEG quality until the file is at most maxSize bytes. With
 * enableReserveRaw the original file is kept and the result written beside it; otherwise the
 * result replaces the original.
 */
public class CompressConfig implements Serializable {

    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;
    private boolean enableReserveRaw = true;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    /** Builds a CompressConfig. */
    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
