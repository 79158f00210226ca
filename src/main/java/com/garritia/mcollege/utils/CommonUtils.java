/*
 * Gathers static helpers that the app's screens share: phone and code input checks that mark the
 * field with an error, money and count formatting, tag chips for an AutoFlowLayout, a confirm
 * dialog, Base64-wrapped Java serialization, an MD5 signature for socket messages, routing of
 * banner and action links, a notification reminder, coloured spans and a great-circle distance.
 * handleBannerClick checks the banner and the login state before handing its link to
 * openActionUrl, and buildMessageSign hashes through md5Hex. showNoticeIfNeeded asks
 * isNotificationEnabled, then throttles its dialog with a stored time. Only getTimestampParam and
 * isUrlValidForPlayback are instance methods, reached through the lazily built singleton, and the
 * second reads the timestamp the first extracts.
 */
package com.garritia.mcollege.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.config.SegmentColorsInfo;
import com.garritia.mcollege.bean.main.BannerInfo;
import com.garritia.mcollege.bean.websocket.MessageKeyInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.order.VIPPayActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.view.UserEditItem;
import com.garritia.mcollege.view.dialog.CenterDialog;
import com.garritia.mcollege.view.dialog.NoticeDialogActy;
import com.garritia.mcollege.view.flowlayoutview.AutoFlowLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {

    private static CommonUtils instance;
    public final static Object lock = new Object();

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CommonUtils getInstance(){
        if (instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new  CommonUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 验证手机号码合法性
     */
    public static boolean validatePhoneInput(EditText editText) {
        // Returns false for a null field, or for text that fails InputValidator.isPhoneNumber; in
        // that case the field takes focus and shows phone_number_error.
        boolean returnBool = false;
        if (editText != null) {
            if (!InputValidator.isPhoneNumber(editText.getText()
                    .toString())) {
                InputValidator.focusInput(editText);

                InputValidator.showError(editText, R.string.phone_number_error);
            } else {
                // Clears an error left by an earlier failed check once the number passes.
                editText.setError(null);
                returnBool = true;
            }
        }
        return returnBool;
    }

    /**
     * 验证验证码合理性
     */
    public static boolean validatePhoneCodeInput(
            UserEditItem editItem) {
        // Starts at true, so a null editItem counts as valid, unlike validatePhoneInput. Only a
        // failing code returns false, after the inner EditText takes focus and shows
        // phone_code_error.
        boolean returnBool = true;
        if (editItem != null) {
            if (!InputValidator.isPhoneCode(editItem.getEditTextView()
                    .getText().toString())) {
                returnBool = false;
                InputValidator.focusInput(editItem.getEditTextView());
                InputValidator.showError(editItem.getEditTextView(),
                        R.string.phone_code_error);
            }
        }
        return returnBool;
    }

    /**
     * Floors positive amounts to two decimals through formatMoneyFloor and then trims the
     * fraction; zero and negative amounts give "0". Examples: 12.345 floors to "12.34" and is
     * kept, 12.50 arrives as "12.5", 3.0 arrives as "3" with no point, and 0.004 floors to "0".
     */
    public static String formatMoney(double needPayMoney) {
        String money = "";
        String format = "";
        if (needPayMoney > 0) {
            money = formatMoneyFloor(needPayMoney);
        } else {
            format = "0";
        }

        if (!TextUtils.isEmpty(money)) {
            // 格式化钱数
            if (money.contains(".")) {
                String[] moneyformat = money.split("\\.");
                // 如果小数点后大于两位 则取前两位作为字符串
                if (moneyformat[1].length() > 2) {
                    format = moneyformat[1].substring(0, 2);
                    if (format.length() == 2) {
                        String lastChar = format.substring(
                                format.length() - 1).toString();
                        if (lastChar.equals("0")) {
                            format = format.substring(0, 1);
                        }
                    }
                } else if (moneyformat[1].length() == 2) {
                    String lastChar = moneyformat[1].substring(
                            moneyformat[1].length() - 1).toString();
                    if (lastChar.equals("0")) {
                        format = moneyformat[1].substring(0, 1);
                    } else {
                        format = moneyformat[1];
                    }
                } else {
                    format = moneyformat[1];
                }
                // A fraction worth zero drops the point and keeps only the integer part.
                if (Double.valueOf(format) == 0) {
                    format = moneyformat[0];
                } else {
                    format = moneyformat[0] + "." + format;
                }
            } else {
                format = money;
            }
        }
        return format;
    }

    /**
     * Rounds toward negative infinity at two decimals, with no grouping separators. The minimum
     * fraction digits stay at the default of zero, so trailing zeros vanish: 9.999 gives "9.99"
     * and 2.10 gives "2.1".
     */
    public static String formatMoneyFloor(double money) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(money);
    }

    /**
     * 数量格式化
     */
    public static String formatCount(String count){
        // Shortens a numeric string with the units 万 (ten thousand) and 亿 (hundred million),
        // truncating to at most one decimal, which is dropped when it is zero. "9999" stays
        // "9999". "12345" divides to 1.2345 and gives "1.2万". "20500" gives 2.05, whose first
        // decimal is 0, so it becomes "2万". "300000000" gives "3亿". Non-numeric input makes the
        // BigDecimal constructor throw NumberFormatException.
        StringBuffer sb=new StringBuffer();
        if(count.equals("0")) {
            count="0";
        }else {
            String quotient="";
            String unit="";
            BigDecimal m=new BigDecimal("10000");
            BigDecimal i=new BigDecimal("100000000");
            BigDecimal contarctNO=new BigDecimal(count);
            if(contarctNO.compareTo(m)==-1) {
                sb.append(contarctNO.toString());
            }else if(contarctNO.compareTo(m)==0&&contarctNO.compareTo(m)==1||contarctNO.compareTo(i)==-1){
                // Dividing by a power of ten always terminates, so BigDecimal.divide without a
                // scale cannot throw here.
                quotient=contarctNO.divide(m).toString();
                unit="万";
            }else if(contarctNO.compareTo(i)==0||contarctNO.compareTo(i)==1){
                quotient=contarctNO.divide(i).toString();
                unit="亿";
            }
            if(!"".equals(quotient)){
                int index=quotient.indexOf(".");
                if(index==-1){
                    sb.append(quotient).append(unit);
                }else{
                    if(!quotient.substring(index+1, index+2).equals("0")){
                        sb.append(quotient.substring(0, index+2)).append(unit);
                    }else{
                        sb.append(quotient.substring(0, index)).append(unit);
                    }
                }
            }
            if(sb.length()==0){
                count="0";
            }else{
                count=sb.toString();
            }
        }
        return count;
    }

    /**
     * 填充标签列表
     * @param layoutType 为1时使用列表标签样式
     */
    public static void fillTagLayout(AutoFlowLayout layout, String tag, LayoutInflater inflater, int layoutType) {
        // Clears the layout and inflates one sub_item chip per comma-separated piece of tag. A
        // layoutType of 1 switches each chip to the list background, 11sp text and the tag colour.
        // Empty pieces still get chips, as with "a,,b", while split drops trailing commas.
        layout.removeAllViews();
        String[] tagsString = tag.split(",");
        if (tagsString.length > 0) {
            for (int i = 0; i < tagsString.length; i++) {
                View view = inflater.inflate(R.layout.sub_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_attr_tag);
                if (layoutType==1){
                    textView.setBackgroundResource(R.drawable.item_list_tag_bg);
                    textView.setTextSize(11);
                    textView.setTextColor(CollegeApplication.getInstance().getApplicationContext().getResources().getColor(R.color.color_tag));
                }
                textView.setText(tagsString[i]);
                layout.addView(view);
            }
        } else {
            // Reached only when split returns no pieces, which happens when tag consists solely of
            // commas, such as ","; one chip then shows the raw string.
            View view = inflater.inflate(R.layout.sub_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_attr_tag);
            if (layoutType==1){
                textView.setBackgroundResource(R.drawable.item_list_tag_bg);
                textView.setTextSize(11);
                textView.setTextColor(CollegeApplication.getInstance().getApplicationContext().getResources().getColor(R.color.color_tag));
            }
            textView.setText(tag);
            layout.addView(view);
        }
    }

    public static void showConfirmDialog(
            Context mContext,
            String title, String content, String cancel,
            String confirm, final ConfirmCallback onConfirmCallback) {
        // Held in a static field while the dialog is up; a button that acts resets it to null
        // before the callback runs.
        pendingCallback = onConfirmCallback;
        if (TextUtils.isEmpty(title)) {
            title = mContext.getString(R.string.tip);
        }
        final CenterDialog confirmDialog;
        // An empty confirm text selects CenterDialog's SINGLE_OK style; otherwise both button
        // texts are set.
        if (TextUtils.isEmpty(confirm)) {
            confirmDialog = new CenterDialog(mContext, title,
                    content,
                    CenterDialog.ButtonStyle.SINGLE_OK);
            confirmDialog.setCancelButtonText(cancel);
        } else {
            confirmDialog = new CenterDialog(mContext, title,
                    content);
            confirmDialog.setCancelButtonText(cancel);
            confirmDialog.setConfirmButtonText(confirm);
        }
        // A touch outside the dialog does not dismiss it.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setListener(
                        new CenterDialog.ButtonClickListener() {

                            @Override
                            public void onCancel() {
                                // 取消
                                pendingCallback = null;
                                onConfirmCallback.onConfirm();
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // 确定 抽象方法
                                if (!TextUtils.isEmpty(confirm)) {
                                    pendingCallback = null;
                                    onConfirmCallback.onCancel();
                                    confirmDialog.dismiss();
                                }
                            }
                        });
        confirmDialog.show();
    }

    /**
     * Shared by all dialogs: opening a second one before the first is answered replaces the stored
     * callback.
     */
    static ConfirmCallback pendingCallback;

    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Writes obj with Java serialization and Base64-encodes the bytes with flag 0 (DEFAULT), which
     * wraps lines and ends with a newline. Returns null for a null obj. Returns "" when writing
     * fails, for example with NotSerializableException when obj, or an object it references, is
     * not Serializable.
     */
    public static String serializeToBase64(Object obj) {
        if (obj == null)
            return null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        String serStr = "";
        try {
            objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            serStr = new String(Base64.encode(bytes, 0));
            byteArrayOutputStream.close();
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serStr;

    }

    /**
     * Reverses serializeToBase64 and leaves the cast to the caller. Returns null for empty input,
     * for stream errors and for a class this app does not contain. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static Object deserializeFromBase64(String objectStr) {
        if (!TextUtils.isEmpty(objectStr)) {
            String redStr = objectStr;
            byte[] bytes = Base64.decode(redStr.getBytes(), 0);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    bytes);
            ObjectInputStream objectInputStream = null;

            Object obj = null;
            try {
                objectInputStream = new ObjectInputStream(
                        byteArrayInputStream);
                obj = objectInputStream.readObject();
                byteArrayInputStream.close();
                objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return obj;
        }
        return null;
    }

    /**
     * Joins seven name=value pairs, sorted by name and each followed by '&', then appends key= and
     * the fixed key, hashes the text with md5Hex and upper-cases the result. The expiry is
     * sendTime + 30, and the sender is the stored user id. For message "hi", sendTime 100, type 1,
     * token "t", receiver 7 and sender 5, the hashed text starts
     * "messageContent=hi&messageExpireTime=130&messageReceiverUid=7&messageSendTime=100&messageSenderUid=5&messageToken=t&messageType=1&key=".
     * Changing the order, the names or the separators changes the signature.
     */
    public static String buildMessageSign(String message, int sendTime, int messageType, String token, int receiverId){
        List<MessageKeyInfo> list = new ArrayList<>();
        list.add(new MessageKeyInfo("messageContent", message));
        list.add(new MessageKeyInfo("messageExpireTime", (sendTime + 30) + ""));
        list.add(new MessageKeyInfo("messageReceiverUid",  receiverId + ""));
        list.add(new MessageKeyInfo("messageSendTime", sendTime + ""));
        list.add(new MessageKeyInfo("messageSenderUid", AppPreferences.getInstance().getUserIdInt() + ""));
        list.add(new MessageKeyInfo("messageToken", token));
        list.add(new MessageKeyInfo("messageType", messageType + ""));
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<list.size(); i++){
            builder.append(list.get(i).getName());
            builder.append('=');
            builder.append(list.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");
        builder.append("YOUR_SOCKET_MESSAGE_KEY");

        String sign = md5Hex(builder.toString().getBytes());
        return sign.toUpperCase();
    }

    /**
     * md5
     */
    public static final String md5Hex(byte[] secretBytes) {
        // Renders the 16-byte digest as 32 lowercase hex characters, high nibble first. The & 0xf
        // after >>> 4 removes the sign bits that a negative byte gains when widened to int: byte
        // 0xAB (-85) widens to 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA, giving "ab". Any
        // exception leaves the result null.
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String md5Str = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(secretBytes);

            byte[] md5Digest = md.digest();

            int j = md5Digest.length;
            char[] str = new char[j * 2];

            int k = 0;

            for (byte byte0 : md5Digest) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            md5Str = new String(str);
        } catch (Exception e) {
        }

        return md5Str;
    }

    /**
     * banner被点击触发
     */
    public static void handleBannerClick(BannerInfo bannerInfo, Activity mActivity) {
        // Does nothing for a missing banner, an empty action URL or a status of 0.
        if (bannerInfo == null || TextUtils.isEmpty(bannerInfo.getActionUrl()) || bannerInfo.getStatus() == 0) {
            return;
        }
        // When the banner needs sign-in and no user is stored, this opens WXLoginActivity, and the
        // link itself is not opened on this click.
        if (bannerInfo.getNeedSignIn() == 1 && AppPreferences.getInstance().getUser() == null) {
            Intent intent = new Intent(mActivity, WXLoginActivity.class);
            mActivity.startActivity(intent);
            return;
        }
        openActionUrl(bannerInfo.getActionUrl(), mActivity);
    }

    /**
     * Opens a link of the server's: http pages in BaseWebView, the app's paths on their screens.
     */
    public static void openActionUrl(String actionUrl, Activity mActivity) {
        // Links longer than four characters that start with "http", so https links too, open in
        // BaseWebView with the link as the "url" extra. Anything else is parsed as a URI and
        // routed by its path alone, so scheme and host are not checked, and unknown paths do
        // nothing. actionUrl must not be null.
        if (actionUrl.length() > 4 && actionUrl.substring(0, 4).equals("http")) {
            Intent intent = new Intent(mActivity, BaseWebView.class);
            intent.putExtra("url", actionUrl);
            mActivity.startActivity(intent);
        } else {
            Uri uri = Uri.parse(actionUrl);
            uri.getHost();
            uri.getPath();
            if (uri.getPath().equals("/vip")) {
                Intent intent = new Intent(mActivity, VIPPayActivity.class);
                // Started for a result with request code 302, so the caller's onActivityResult
                // receives that code.
                mActivity.startActivityForResult(intent, 302);
            } else if (uri.getPath().equals("/course")) {
                // A query of courseId=12 gives the int extra 12; a missing or non-numeric courseId
                // makes parseInt throw NumberFormatException.
                String courseId = uri.getQueryParameter("courseId");
                Intent intent = new Intent(mActivity, VideoDetailActivity.class);
                intent.putExtra("courseId", Integer.parseInt(courseId));
                mActivity.startActivity(intent);
            } else if (uri.getPath().equals("/invitecard")) {
                Intent intent = new Intent(mActivity, InvitationActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * 获取url的时间戳
     */
    public String getTimestampParam (String url){
        // Takes the "t" query parameter, reads it as hexadecimal and returns the value in decimal:
        // t=5f5e1000 gives "1600000000". Returns "" when the URL has no "?" or its query has no
        // "=". A query without "t" makes parseLong(null) throw NumberFormatException, and every
        // parameter needs a value after "=", or the index [1] fails.
        String time = "";
        if(url.contains("?")){
            String[] urls = url.split("\\?");
            if (!TextUtils.isEmpty(urls[1])){
                if (urls[1].contains("=")){
                    String[] param = urls[1].split("&");
                    Map<String, String> hashMap = new HashMap();
                    for (int i=0; i<param.length; i++){
                       hashMap.put(param[i].split("=")[0], param[i].split("=")[1]);
                    }
                    long timestamp = Long.parseLong(hashMap.get("t"), 16);
                    time = Long.toString(timestamp);
                    Log.e("时间戳", time);
                }
            }
        }
        return time;
    }

    /**
     * url中的时间戳距当前时间是否超过 expiredTime / 1000 + 5 秒
     */
    public boolean isUrlValidForPlayback(String url, int expiredTime){
        // Returns true when the link's timestamp, in seconds, lies more than expiredTime / 1000 +
        // 5 seconds in the future. A timestamp 100 s ahead with expiredTime 60000 gives 100 > 65,
        // so true; a past timestamp gives a negative gap and false. A URL without a timestamp
        // yields "", and Long.parseLong then throws NumberFormatException.
        Date date = new Date();
        long millis = date.getTime();
        long timeStamp = Long.parseLong(getTimestampParam(url));
        // Integer division truncates the millisecond gap, so 65900 ms counts as 65 s, and
        // expiredTime 1500 likewise counts as 1 s.
        long expiredTimes = (timeStamp * 1000 - millis) / 1000;
        if ((expiredTimes) > ((expiredTime / 1000) + 5)){
            return true;
        }
        return false;
    }

    /**
     * 开启推送通知
     */
    public static void showNoticeIfNeeded(Context context) {
        // Opens NoticeDialogActy on API 19 and up while notifications are off, at most once every
        // two days. A stored time below 0 means none yet: the current epoch second is saved and
        // the dialog opens at once. After that the dialog opens only once more than 172800 seconds
        // (86400 × 2) have passed, and the time is saved again, so the stored value marks the last
        // reminder.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (isNotificationEnabled(context)) {
            return;
        }
        if (AppPreferences.getInstance().getLastLoginTime(context) < 0){
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            AppPreferences.getInstance().setLastLoginTime(context, (int) currentTimeSeconds);
            Intent intent = new Intent(context, NoticeDialogActy.class);
            context.startActivity(intent);
        }else{
            int lastTime = (int) AppPreferences.getInstance().getLastLoginTime(context);
            long nowCamp = System.currentTimeMillis() / 1000;
            if (((int) nowCamp - lastTime) > (86400 * 2)){
                Intent intent = new Intent(context, NoticeDialogActy.class);
                context.startActivity(intent);
                AppPreferences.getInstance().setLastLoginTime(context, (int) nowCamp);
            }
        }
    }


    /**
     * Calls the int-code form of AppOpsManager.checkOpNoThrow by reflection with the
     * OP_POST_NOTIFICATION code, this app's uid and its package name, and returns true only for
     * MODE_ALLOWED. Below API 19, or when a reflective step throws one of the caught exceptions,
     * it returns false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= 19) {
            String CHECK_OP_NO_THROW = "checkOpNoThrow";
            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
            AppOpsManager mAppOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // The field is static, so the argument to get is ignored; the boxed value is then
                // unboxed to int.
                int value = (int)opPostNotificationValue.get(Integer.class);
                return ((int)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the channel string from the app's manifest meta-data. Returns "" if the package lookup
     * fails, and null if the entry is absent, as Bundle.getString does.
     */
    public static String getUmengChannel(Context ctx) {
        String channelName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channelName;
    }

    /**
     * Wraps content in one ClickableSpan over [start, end) that draws in push_live_tip_color with
     * no underline; its click does nothing. start and end must lie inside content with start ≤
     * end, or setSpan throws.
     */
    public static SpannableStringBuilder buildClickableSpan(String content, int start, int end){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CollegeApplication.getInstance().getColor(R.color.push_live_tip_color));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);
        return builder;
    }

    /**
     * Applies the same span style as buildClickableSpan to each listed range, reading only start
     * and end from each entry, so every segment shares one colour.
     */
    public static SpannableStringBuilder buildSegmentSpans(String content, List<SegmentColorsInfo> lists) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        for (int i=0; i<lists.size(); i++){
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(CollegeApplication.getInstance().getColor(R.color.push_live_tip_color));
                    ds.setUnderlineText(false);
                }
            }, lists.get(i).getStart(), lists.get(i).getEnd(), 0);
        }
        return builder;
    }



    /**
     * Great-circle distance by the spherical law of cosines with an Earth radius of 6371393 m, so
     * the result is in metres. From (0, 0) to (0, 1): d = cos 1° ≈ 0.9998477 and acos d ≈
     * 0.0174533 rad, about 111201 m. A null argument throws NullPointerException when unboxed.
     */
    public static double calcDistance(Double lat1, Double lng1, Double lat2, Double lng2) {
        double latitude1 = lat1;
        double longitude1 = lng1;
        double latitude2 = lat2;
        double longitude2 = lng2;

        // 纬度
        double lat_a = Math.toRadians(latitude1);
        double lat_b = Math.toRadians(latitude2);
        // 经度
        double lng_a = Math.toRadians(longitude1);
        double lng_b = Math.toRadians(longitude2);

        double a= Math.cos(lat_a)*Math.cos(lat_b);
        double b=Math.cos((lng_a-lng_b));
        double c =Math.sin(lat_a) * Math.sin(lat_b);
        double d = (a*b)+c;
        double distance = 6371393 * Math.acos(d);
        return distance;
    }

}
