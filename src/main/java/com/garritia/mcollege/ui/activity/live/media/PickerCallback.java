/*
 * Receives LivePickerHelper's results: picked image paths and chosen dates.
 */
package com.garritia.mcollege.ui.activity.live.media;

import java.util.Date;
import java.util.List;

public interface PickerCallback {

    void onImagesSelected(List<String> imagePaths);

    void onDateSelected(Date date);
}
