package org.devio.takephoto.model;

import java.util.ArrayList;

/**
 * Stands in for TakePhoto's TResult: the images of one pick/capture, handed to takeSuccess and
 * takeFail. getImage is the first image (null when there is none).
 */
public class TResult {

    private final ArrayList<TImage> images;

    private TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public static TResult of(ArrayList<TImage> images) {
        return new TResult(images == null ? new ArrayList<TImage>() : images);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
