/*
 * Builds the host's requests for setting up a live: uploading cover images, creating and starting
 * a live, getting a user signature and updating live status. Upload resolves each path through
 * ImageBeanLoader and posts the files as multipart parts to a URL built from ApiUrls' web root.
 * The other methods fill form maps whose pay fields follow one rule: a flag of "1" with the
 * rounded price, or "0" with price "0". Every call goes to the inherited request method with its
 * own R.id value.
 */
package com.garritia.mcollege.ui.activity.live.media;

import android.content.Context;
import android.util.Log;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.view.roundedimage.ImageBeanLoader;
import com.garritia.mcollege.view.roundedimage.bean.ImgBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveManagerApi extends ApiClient {

    /**
     * Passed to ImageBeanLoader to resolve each upload path.
     */
    Context context;

    public LiveManagerApi(Object target, Context context) {
        super(target);
        this.context = context;
    }

    public void uploadImages(List<String> list) {

        Map<String, RequestBody> userApi = new HashMap<>();
        ImgBean imgBean;
        for (int i = 0; i < list.size(); i++) {
            // Null paths are skipped; an empty list still sends the request, with no file parts.
            if (list.get(i) != null) {
                imgBean = ImageBeanLoader.getImgBean(list.get(i), context);
                // If getImgBean returns null, this line or the next throws, so one bad path stops
                // the whole upload.
                assert imgBean != null;
                // The key closes the part name and appends a filename, so the part carries the
                // file's own name. Two paths with the same file name share a key, and only the
                // last one is kept.
                userApi.put("file\"; filename=\"" + (new File(imgBean.getPath())).getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), new File(imgBean.getPath())));
                Log.e("图片上传", imgBean.getPath() + "===>");
            }
        }
        request(service.uploadFiles(ApiUrls.getWebRoot() + "v1/file/?fileType=image&uri=school/", userApi), R.id.get_uploadimgs);
    }

    public void createLive(String coverUrl, String title, long noticeStartTime, boolean payStatus, double price, int screenState) {
        Map<String, Object> params = new HashMap<>();
        params.put("coverUrl", coverUrl);
        params.put("title", title);
        params.put("noticeStartTime", noticeStartTime + "");
        if (payStatus) {
            params.put("payStatus", "1");
            // The price is rounded to the nearest whole number, so 1998.9999 sends "1999". Free lives always send "0".
            params.put("price", Math.round(price) + "");
        } else {
            params.put("payStatus", "0");
            params.put("price", "0");
        }
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // screenState is passed through as a number in text form, with no check of its range.
        params.put("screenState", screenState + "");
        request(service.createLive(params), R.id.post_create_live);
    }

    public void beginLive(int id, String title, String coverUrl, boolean payStatus, double price, int screenState) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", id);
        params.put("title", title);
        if (payStatus) {
            params.put("payStatus", "1");
            // Same rounding as createLive: a price of 9.5 sends "10".
            params.put("price", Math.round(price) + "");
        } else {
            params.put("payStatus", "0");
            params.put("price", "0");
        }
        params.put("coverUrl", coverUrl);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("screenState", screenState + "");
        request(service.beginLive(params), R.id.post_begin_live);
    }

    public void generateUserSig() {
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.generateUserSigForLive(params), R.id.post_generate_user_sigforlive);
    }

    public void updateLive(int liveId, int status, boolean payStatus, double price, int screenState) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // status is sent as given; LiveRoomApi.endLive uses this same service call with "2".
        params.put("status", status + "");
        if (payStatus) {
            params.put("payStatus", "1");
            params.put("price", Math.round(price) + "");
        } else {
            params.put("payStatus", "0");
            params.put("price", "0");
        }
        params.put("screenState", screenState + "");
        request(service.updateLive(params), R.id.post_update_live);
    }
}
