package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * Stands in for TakePhoto's TakePhotoOptions. correctImage makes TakePhotoImpl rotate images
 * upright by their EXIF orientation. withOwnGallery (the library's own multi-picker instead of the
 * system's) is only recorded: the system picker is always used.
 */
public class TakePhotoOptions implements Serializable {

    private boolean withOwnGallery;
    private boolean correctImage;

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public boolean isCorrectImage() {
        return correctImage;
    }

    /** Builds TakePhotoOptions. */
    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
