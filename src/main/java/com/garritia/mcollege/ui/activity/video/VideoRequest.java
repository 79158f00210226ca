/*
 * Builds the request parameters for the video and course screens and passes each service call to
 * the inherited request method, together with an R.id constant for that call. Each method fills a
 * HashMap with string values. Most methods take the user id from AppPreferences as "authorId", and
 * the second updateVideoViewHistory takes it as an argument. Nothing is returned; only the call
 * and its id go to request.
 */
package com.garritia.mcollege.ui.activity.video;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class VideoRequest extends ApiClient {
	public VideoRequest(Object what) {
		super(what);
	}

	public void getVideoInfo(int videoId) {
		Map<String, Object> params = new HashMap();
		params.put("id", "" + videoId);
		params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
		
		// Ids are converted to strings before sending, for example 42 becomes "42".
		request(service.getVideoInfo(params), R.id.get_video_info);
	}

	public void getCourseInfo(int courseId) {
		Map<String, Object> params = new HashMap();
		params.put("courseId", "" + courseId);
		params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());

		request(service.getCourseInfo(params), R.id.get_course_info);
	}

	/**
	 * pageTime is accepted but not put into the map. pageSize is fixed at "1000", so one page
	 * holds up to 1000 videos.
	 */
	public void getCourseVideoList(int courseId, int pageNum, long pageTime) {
		Map<String, Object> params = new HashMap();
		params.put("courseId", "" + courseId);
		params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
		params.put("pageNum", pageNum + "");
		params.put("pageSize", "1000");

		request(service.getCourseVideoList(params), R.id.get_course_video_list);
	}

	/**
	 * Pages by pageNum and pageTime. No authorId is added for this call.
	 */
	public void getCommentList(int commentedId, int commentType, int pageNum, long pageTime) {
		Map<String, Object> params = new HashMap();
		params.put("commentType", commentType + "");
		params.put("commentedId", commentedId + "");
		params.put("pageNum", pageNum + "");
		params.put("pageTime", pageTime + "");

		request(service.getCommentList(params), R.id.get_comment_list);
	}

	/**
	 * The video id is sent under the key "courseId".
	 */
	public void addLike(int videoId) {
		Map<String, Object> params = new HashMap();
		params.put("courseId", "" + videoId);
		params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());

		request(service.addLike(params), R.id.post_add_like);
	}

	/**
	 * As in addLike, the video id goes under "courseId".
	 */
	public void addCollection(int videoId) {
		Map<String, Object> params = new HashMap();
		params.put("courseId", "" + videoId);
		params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());

		request(service.addCollection(params), R.id.post_add_collection);
	}

	public void makeComment(int commentedId, int commentType, String content) {
		Map<String, Object> params = new HashMap();
		params.put("commentType", commentType + "");
		params.put("commentedId", commentedId + "");
		params.put("content", content);
		params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());

		request(service.makeComment(params), R.id.post_make_comment);
	}

	public void deleteComment(int commentId) {
		Map<String, Object> params = new HashMap();
		params.put("id", commentId + "");
		params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());

		request(service.deleteComment(params), R.id.delete_comment);
	}

	public void updateVideoViewHistory(int videoId, int watchTime) {
		// Skips the request entirely when no user is stored in preferences.
		if (AppPreferences.getInstance().getUser() != null) {
			Map<String, Object> params = new HashMap();
			params.put("id", videoId + "");
			params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
			// watchTime is given in milliseconds, sent in seconds
			params.put("watchTime", (watchTime / 1000) + "");

			// Integer division truncates, so 125900 ms is sent as "125".
			request(service.updateVideoViewHistory(params), R.id.pathc_update_videoview_history);
		}
	}

	/**
	 * Sends all three values unchanged, with no logged-in check and no unit conversion, unlike the
	 * int overload.
	 */
	public void updateVideoViewHistory(String videoId, String userId, String watchTime) {
		Map<String, Object> params = new HashMap();
		params.put("id", "" + videoId);
		params.put("authorId", userId);
		params.put("watchTime", watchTime + "");

		request(service.updateVideoViewHistory(params), R.id.pathc_update_videoview_history);
	}

	/**
	 * Always requests the first page with pageTime "0".
	 */
	public void getVideoViewHistory(int courseId) {
		Map<String, Object> params = new HashMap();
		params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
		params.put("courseId", courseId + "");
		params.put("pageNum", "1");
		params.put("pageTime", "0");

		request(service.getVideoViewHistory(params), R.id.get_video_view_history);
	}

	/**
	 * Sends only the course and video ids, with no authorId.
	 */
	public void addTotalStudy(int courseId, int videoId) {
		Map<String, Object> params = new HashMap();
		params.put("courseId", courseId + "");
		params.put("videoId", videoId + "");
		request(service.addTotalStudy(params), R.id.patch_add_total_study);
	}

	/**
	 * watchType and mediaType are passed through as given, with no check on their range.
	 */
	public void addVideoWatchCount(int videoId, int watchType, int mediaType) {
		Map<String, Object> params = new HashMap();
		params.put("id", videoId + "");
		params.put("watchType", watchType+"");
		params.put("mediaType", mediaType + "");
		request(service.addVideoWatchCount(params), R.id.patch_add_video_watch_count);
	}

	public void getSystemConfig() {
		// This map is typed String to Object, like the others, and requests the "share_prompt"
		// configuration.
		Map<String, Object> params = new HashMap<>();
		params.put("program", "share_prompt");

		request(service.getSystemConfig(params), R.id.get_system_config);
	}

	/**
	 * courseID is sent as "courseId" together with the current user's id.
	 */
	public void addCourseToStore(int courseID) {
		Map<String, Object> params = new HashMap<>();
		params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
		params.put("courseId", courseID + "");
		request(service.addCourseToStore(params), R.id.post_add_course_to_store);
	}
}
