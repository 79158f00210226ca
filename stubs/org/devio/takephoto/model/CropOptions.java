package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * Stands in for TakePhoto's CropOptions: the size the picked image is cropped to. TakePhotoImpl
 * crops in-process (centre crop to outputX:outputY, then scale to outputX x outputY); there is no
 * interactive crop screen, so withOwnCrop (own crop screen vs. the system's) is only recorded.
 */
public class CropOptions implements Serializable {

    private int outputX;
    private int outputY;
    private boolean withOwnCrop;

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    /** Builds CropOptions. */
    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
