/*
 * Keeps the logged-in user and many small app flags in Android SharedPreferences, behind one
 * lazily created instance. The user is cached in a field, loaded on the first getUser from a
 * Java-serialized, URL-encoded string and written back on every setUser. setUser also posts an
 * EventBus message and, on logout, resets the video-tip map and clears the course records. Most
 * other settings use their own preferences file, named like the key it holds, with a setter that
 * commits synchronously and a getter that supplies a default. Map-valued settings go through the
 * CommonUtils serializeToBase64 and deserializeFromBase64 helpers.
 */
package com.garritia.mcollege.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.bean.mine.BaseRedPoint;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AppPreferences {

    /**
     * Public and static, so other code can lock on the same object; in this class it only guards
     * creation of the instance.
     */
    public static final Object lock = new Object();
    private static AppPreferences instance;
    /**
     * Held only in memory and never saved, so it is false again after the process restarts.
     */
    private boolean inBackground = false;
    /**
     * Cached copy of the stored user. Null means either not loaded yet or logged out, and getUser
     * then reads storage again.
     */
    private User user;


    /**
     * Checks again inside the lock so that a thread which waited on it does not replace an
     * instance another thread has just built.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }


    public void setUser(User user) {
        if (getUser() != null&&user!=null) {
                if (getUser().getId() != user.getId()) {
                }

        }
        // Null means logout: besides the reset below, clearCourses empties the paid and unlocked
        // course files and kickedOffline is raised. A real user instead gets a red-point record if
        // none is stored, and kickedOffline is lowered.
        if (user == null) {
            // The empty map is saved rather than the entry being removed, so the stored entry
            // holds an empty map instead of being absent.
            Map<Object, Object> videoTipMap = new HashMap();
            //清空记录判断是否提示过可以点击的弹框
            getInstance().setVideoTipMap(videoTipMap);
            clearCourses();
            CollegeApplication.kickedOffline = true;
        } else {
            initRedPoint(user);
            CollegeApplication.kickedOffline = false;
        }

        //保存密码
        if (user != null && this.user != null && this.user.getPassword() != null) {
            // The password of the previously cached user replaces whatever the incoming object
            // carries. An incoming object without a password still ends up with the saved one, and
            // a different password on it is overwritten as well.
            user.setPassword(this.user.getPassword());
        }

        // The field is updated before saving and before the event, so listeners of message 1 that
        // call getUser see the new user.
        this.user = user;
        // Saving null writes a serialized null, so after logout loadUser returns null rather than
        // the previous user.
        saveUser(user, "");

        // Message 1 is posted on every call, including logout.
        EventMessage eventMessage = new EventMessage(1);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 初始化红点上次点击小红点的时间
     *
     * @param user
     */
    private void initRedPoint(User user) {
        // Creates the record only when none is stored; an existing record, including its uId, is
        // left as it is. All three click times start at 0.
        if (AppPreferences.getInstance().getRedPoint() == null) {
            BaseRedPoint redPoint = new BaseRedPoint();
            redPoint.setRecentActivityTime(0L);
            redPoint.setMyOrderTime(0L);
            redPoint.setMyMessageTime(0L);
            redPoint.setuId(user.getId());
            AppPreferences.getInstance().setRedPoint(redPoint);
        }
    }

    /**
     * Only posts message 8 and saves nothing, so edits made to the object returned by getUser stay
     * in memory until setUser is called.
     */
    public void notifyUserChanged() {
        EventMessage eventMessage = new EventMessage(8);
        EventBus.getDefault().post(eventMessage);
    }

    public User getUser() {
        // Lazy load on a cache miss. If nothing is stored, the field stays null and every later
        // call reads storage again until a user is set.
        if (user == null) {
            user = loadUser("");
        }
        return user;
    }

    public long getUserIdLong() {
        // getUser fills the field first, so reading user directly afterwards is valid; with no
        // user, both ID getters return 0.
        return getUser() != null ? (long) user.getId() : 0;
    }

    public int getUserIdInt() {
        return getUser() != null ? user.getId() : 0;
    }


    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }


    //序列化User对象
    private String serializeUser(User user) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(user);
        // The serialized bytes become text one byte per char through ISO-8859-1, which maps all
        // 256 byte values, and are then URL-encoded for storage. loadUser undoes both steps in
        // reverse order.
        String bin64 = URLEncoder.encode(bos.toString("ISO-8859-1"), "UTF-8");
        oos.close();
        bos.close();
        return bin64;
    }

    //加载本地user对象
    private User loadUser(String name) {
        User user = null;
        try {
            SharedPreferences sp = CollegeApplication.getInstance().getPreferences();

            // A missing preferences object or a missing entry yields null without reading. Any
            // failure while decoding or deserializing is printed and also yields null.
            if (sp != null && sp.contains(name)) {
                String base64 = URLDecoder.decode(sp.getString(name, null), "UTF-8");
                ByteArrayInputStream bis = new ByteArrayInputStream(base64.getBytes("ISO-8859-1"));
                ObjectInputStream ois = new ObjectInputStream(bis);
                user = (User) ois.readObject();
                ois.close();
                bis.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    //本地保存user对象
    protected void saveUser(User user, String name) {
        try {
            SharedPreferences.Editor prefs = CollegeApplication.getInstance().getPreferences().edit();
            // serializeUser runs before anything is put, so if it throws, nothing is committed and
            // the previously stored user stays.
            prefs.putString(name, serializeUser(user));
            prefs.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 启动主界面
     */
    public void openMainActivity(Context context, String msg, int from) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context. The extra is always the string "0".
        Intent intent = new Intent(context,
                MainActivity.class);
        intent.putExtra("string_data", "0");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 保存deviceToken
     *
     * @param deviceToken
     */
    public void setDeviceToken(String deviceToken) {
        // Mode 0 is Context.MODE_PRIVATE. Each setter here uses commit, which blocks the caller
        // until the change is written to disk.
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("deviceToken", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceToken", deviceToken);
        editor.commit();
    }

    /**
     * 获取deviceToken
     */
    public String getDeviceToken() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("deviceToken", 0);
        String deviceToken = prefs.getString("deviceToken", "");
        // Whether the stored value is missing or empty, an empty string comes back, so the result
        // is never null.
        if (TextUtils.isEmpty(deviceToken)) {
            return "";
        } else {
            return deviceToken;
        }
    }

    public void setLoginType(int loginType) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("LoginType", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("LoginType", loginType);
        editor.commit();
    }

    public void savePhoneCodeTime() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("PhoneCode", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("PhoneCode", System.currentTimeMillis());
        editor.commit();
    }

    public int getPhoneCodeCountdown() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("PhoneCode", 0);
        long last = prefs.getLong("PhoneCode", 0);
        // Gives the seconds left of a 60-second wait since savePhoneCodeTime; the millisecond
        // difference is divided as a long, so it truncates. Example: saved 25,900 ms ago gives 60
        // - 25 = 35. Values at or below 0 mean the wait is over. With nothing saved, last is 0 and
        // the result is far below 0.
        int countdown = (int) (60 - (System.currentTimeMillis() - last) / 1000);
        return countdown;
    }

    public void setSocketMsg(Map<String, Object> map) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("socketmsg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The map is stored as the string CommonUtils.serializeToBase64 produces, and getSocketMsg
        // reads it back with deserializeFromBase64.
        editor.putString("socketmsg",  CommonUtils.serializeToBase64(map));
        editor.commit();
    }

    public Map<String, Object> getSocketMsg() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("socketmsg", 0);
        String map = prefs.getString("socketmsg", "");
        // Unchecked cast. An absent entry reaches deserializeFromBase64 as an empty string;
        // shareFrom, the video-tip map and both course maps follow the same pattern.
        return (Map<String, Object>) CommonUtils.deserializeFromBase64(map);
    }

    public void setRedPoint(BaseRedPoint redPoint) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("redPoint", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as JSON through GsonUtils, unlike the Java-serialized user.
        editor.putString("redPoint", GsonUtils.toJson(redPoint));
        editor.commit();
    }

    public BaseRedPoint getRedPoint() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("redPoint", 0);
        String redPoint = prefs.getString("redPoint", "");
        // With no stored JSON this returns null, which is what initRedPoint checks before creating
        // a record.
        return !TextUtils.isEmpty(redPoint) ? GsonUtils.fromJson(redPoint, BaseRedPoint.class) : null;
    }

    public void setAudioPlaying(boolean isPlaying) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isAudioPlaying", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAudioPlaying", isPlaying);
        editor.commit();
    }

    public boolean isAudioPlaying() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isAudioPlaying", 0);
        return prefs.getBoolean("isAudioPlaying", false);
    }

    public void setAgree(boolean isAgree) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isAgree", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAgree", isAgree);
        editor.commit();
    }

    public boolean isAgree() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isAgree", 0);
        // False until setAgree stores a value.
        return prefs.getBoolean("isAgree", false);
    }

    public void setAgreementSigned(boolean isAgree) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("", isAgree);
        editor.commit();
    }

    public boolean isAgreementSigned() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("", 0);
        // Uses the same file and key names as setAgreementSigned, so the pair stays in step; false
        // until set.
        return prefs.getBoolean("", false);
    }

    public void setPause(boolean isPause) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isPause", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPause", isPause);
        editor.commit();
    }

    public boolean isPause() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isPause", 0);
        return prefs.getBoolean("isPause", false);
    }

    public void setShareVideoId(int videoId) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("shareVideoId", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("shareVideoId", videoId);
        editor.commit();
    }

    public int getShareVideoId() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("shareVideoId", 0);
        // 0 when no video id was stored.
        return prefs.getInt("shareVideoId", 0);
    }

    public void setShareFrom(Map<String, Object> map) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("shareFrom", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shareFrom",  CommonUtils.serializeToBase64(map));
        editor.commit();
    }

    public Map<String, Object> getShareFrom() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("shareFrom", 0);
        String map = prefs.getString("shareFrom", "");
        return (Map<String, Object>) CommonUtils.deserializeFromBase64(map);
    }

    public void setVideoTipMap(Map<Object, Object> map) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("IsClickedVideoTip", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("IsClickedVideoTip",  CommonUtils.serializeToBase64(map));
        editor.commit();
    }

    public Map<Object, Object> getVideoTipMap() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("IsClickedVideoTip", 0);
        String map = prefs.getString("IsClickedVideoTip", "");
        // Read back as Map<Object, Object>, the same type that setUser saves as an empty HashMap
        // to reset it.
        return (Map<Object, Object>) CommonUtils.deserializeFromBase64(map);
    }

    public void setFragView(int fragView) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("fragView", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("fragView", fragView);
        editor.commit();
    }

    public int getFragView() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("fragView", 0);
        // 0 when nothing was stored.
        return prefs.getInt("fragView", 0);
    }

    public void setLastLoginTime(Context context, int lastLogin) {
        // Uses the caller's context instead of the application's; within one app both open the
        // same named file.
        SharedPreferences prefs = context
                .getSharedPreferences("last_login_time", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_login_time", lastLogin);
        editor.commit();
    }

    public long getLastLoginTime(Context context) {
        SharedPreferences prefs = context
                .getSharedPreferences("last_login_time", 0);
        // Stored as an int and widened to long on return; 0 when never set.
        int last = prefs.getInt("last_login_time", 0);
        return last;
    }

    public void setHide(int hide) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("hide", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("hide", hide);
        editor.commit();
    }

    public int getHide() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("hide", 0);
        return prefs.getInt("hide", 0);
    }

    public void firstEnter() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("fisrt_enter", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Only false is ever written, while isFirstEnter defaults to true, so the flag turns off
        // once and nothing in this class turns it back on.
        editor.putBoolean("fisrt_enter", false);
        editor.commit();
    }

    public boolean isFirstEnter() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("fisrt_enter", 0);
        return prefs.getBoolean("fisrt_enter", true);
    }

    public void setColumn(boolean isColumn) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isColumn", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isColumn", isColumn);
        editor.commit();
    }

    public boolean isColumn() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("isColumn", 0);
        // Defaults to true, unlike most flags here.
        return prefs.getBoolean("isColumn", true);
    }

    public void firstEnterColumn() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("fisrt_enter_column", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Same one-way pattern as firstEnter, kept in its own file.
        editor.putBoolean("fisrt_enter_column", false);
        editor.commit();
    }

    public boolean isFirstEnterColumn() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("fisrt_enter_column", 0);
        return prefs.getBoolean("fisrt_enter_column", true);
    }

    public void setBulletin(String string) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("bulletin", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bulletin", string);
        editor.commit();
    }

    public String getBulletin() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("bulletin", 0);
        String bulletin = prefs.getString("bulletin", "");
        // As with the device token, missing and empty both give an empty string, never null.
        if (TextUtils.isEmpty(bulletin)) {
            return "";
        } else {
            return bulletin;
        }
    }

    public void setStartLinkMicTime(long time) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("start_link_mic_time", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("start_link_mic_time", time);
        editor.commit();
    }

    public long getStartLinkMicTime() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("start_link_mic_time", 0);
        // 0 when no start time was stored; the unit is whatever the caller passed to
        // setStartLinkMicTime.
        return prefs.getLong("start_link_mic_time", 0);
    }

    public void setFirstLive() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("first_live", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // One-way like firstEnter: isFirstLive is true until this runs once.
        editor.putBoolean("first_live", false);
        editor.commit();
    }

    public boolean isFirstLive() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("first_live", 0);
        return prefs.getBoolean("first_live", true);
    }



    public void setXcxShareType(int type) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("XcxShareType", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("XcxShareType", type);
        editor.commit();
    }


    public int getXcxShareType() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("XcxShareType", 0);
        // Defaults to 2 when nothing is stored.
        return prefs.getInt("XcxShareType", 2);
    }

    /**
     * One-shot flag: the next resume of the course page is skipped. The page clears it on that
     * resume.
     */
    public void setIgnoreResume(boolean ignoreResume) {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("ignoreResume", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ignoreResume", ignoreResume);
        editor.commit();
    }

    public boolean isIgnoreResume() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("ignoreResume", 0);
        // False when never set, so a resume is skipped only after setIgnoreResume(true).
        return prefs.getBoolean("ignoreResume", false);
    }

    /**
     * Records a course whose purchase the server confirmed. Only genuine purchases are written here.
     */
    public void addPaidCourse(int courseId) {
        // Read-modify-write of the whole map: storage is deserialized by getPaidCourses, and the
        // null check covers an entry that yields no map. Key and value are the same boxed Integer,
        // so adding one id twice leaves one entry.
        Map<Object, Object> map = getPaidCourses() != null ? getPaidCourses() : new HashMap<Object, Object>();
        map.put(courseId, courseId);
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("paidCourses", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The whole map is serialized and written again on every add.
        editor.putString("paidCourses",  CommonUtils.serializeToBase64(map));
        editor.commit();
    }

    /**
     * Courses the server confirmed as paid, keyed by course id; null when none was recorded.
     */
    public Map<Object, Object> getPaidCourses() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("paidCourses", 0);
        String map = prefs.getString("paidCourses", "");
        // Keys are boxed Integer ids as put by addPaidCourse, so a lookup must use an Integer, not
        // a Long or a String, to match.
        return (Map<Object, Object>) CommonUtils.deserializeFromBase64(map);
    }

    /**
     * Records a course whose unlock the server confirmed. Only genuine unlocks are written here.
     */
    public void addUnlockedCourse(int courseId) {
        // Same read-modify-write as addPaidCourse, but in the unlockedCourses file.
        Map<Object, Object> map = getUnlockedCourses() != null ? getUnlockedCourses() : new HashMap<Object, Object>();
        map.put(courseId, courseId);
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("unlockedCourses", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("unlockedCourses",  CommonUtils.serializeToBase64(map));
        editor.commit();
    }

    /**
     * Courses the server confirmed as unlocked, keyed by course id; null when none was recorded.
     */
    public Map<Object, Object> getUnlockedCourses() {
        SharedPreferences prefs = CollegeApplication.getInstance().getApplicationContext()
                .getSharedPreferences("unlockedCourses", 0);
        String map = prefs.getString("unlockedCourses", "");
        // Keys are boxed Integer ids as put by addUnlockedCourse, so lookups need an Integer key.
        return (Map<Object, Object>) CommonUtils.deserializeFromBase64(map);
    }

    /**
     * Forgets the paid and unlocked courses (on logout, with the video-tip map).
     */
    private void clearCourses() {
        // clear() empties the whole file rather than one key; in this class only setUser(null)
        // calls this.
        CollegeApplication.getInstance().getApplicationContext().getSharedPreferences("paidCourses", 0).edit().clear().commit();
        CollegeApplication.getInstance().getApplicationContext().getSharedPreferences("unlockedCourses", 0).edit().clear().commit();
    }

}
