/*
 * Holds one media item as a serializable data object: ids, links at several resolutions, counts,
 * prices, status ints, author fields and client-side playback flags. Most members are plain
 * getters and setters, and a few derive display values. Prices and the commission percent are
 * divided by 100 before CommonUtils.formatMoney formats them. Counts go through
 * CommonUtils.formatCount, and both duration getters scale the stored int by 1000. No method
 * checks ranges, and String fields stay null until set.
 */
package com.garritia.mcollege.bean.video;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garritia.mcollege.utils.CommonUtils;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private int id;
    private String cover;
    /**
     * Kept as plain strings; no parsing or splitting happens in this class.
     */
    private String classify;
    private String tag;
    private String title;
    /**
     * Held as a double, although a setPrice(int) overload also exists; getPrice returns it raw,
     * and the formatting getters divide it by 100.
     */
    private double price;
    private int star;
    /**
     * Scaled by 1000 in getTotalDuration; the setter stores it unscaled.
     */
    private int totalDuration;
    /**
     * Returned as stored, without the 1000 scaling that the duration getters apply.
     */
    private int freeTime;
    private int forwardTime;
    private int authorId;
    private String description;
    /**
     * A String separate from ttNativeExpressAd; the two are not linked in this class.
     */
    private String advertisement;
    private int width;
    private int height;
    private int totalPlay;
    private int totalComment;
    private int totalLike;
    private int totalShare;
    private int totalView;
    private String refuseReason;
    private String unloadReason;
    /**
     * checkStatus, showStatus and autoCheck are plain ints; no method here maps them to labels,
     * unlike urlStatus in getStringStatus.
     */
    private int checkStatus;
    private int showStatus;
    /**
     * Read by getCommission as a percent, so 15 means 0.15 of the price.
     */
    private int firstLevelPercent;
    private int secondLevelPercent;
    private int editionId;
    private int editionType;
    private int autoCheck;
    private String originalUrl;//原片原始链接
    private String originalUrl640;//原片音视频640链接
    private String originalUrl1280;//原片音视频1280链接
    private String originalUrl1920;//原片音视频1920链接
    private String fileId;//文件id
    private int created;//创建时间
    /**
     * Base link next to url640, url1280 and url1920; the class picks none of them by itself, so
     * callers choose which getter to read.
     */
    private String url;
    private String url640;//640原片链接
    private String url1280;//1280原片链接
    private String url1920;//1920原片链接
    /**
     * Chooses the label that getStringStatus returns.
     */
    private int urlStatus;
    private int likeStatus;
    private int buyNum;
    /**
     * Stored as an int like created; no conversion is done here.
     */
    private int buyDate;


    /**
     * This and the following author fields sit beside authorId; nothing here keeps them in step
     * with it.
     */
    private int subscribe;//是否订阅
    private String nickname;//作者昵称
    private int sex;//性别
    private String city;
    private String province;
    private String country;
    private String headimgurl;//作者头像
    /**
     * Separate from isPlaying and isAudioPlay; each flag has its own accessor pair, and none
     * changes when another is set.
     */
    private boolean isPlay;//是否正在播放

    private String gallery;

    private int freeStatus;//是否是免费

    /**
     * Kept as a String; this class does no numeric parsing of it.
     */
    private String sortNo;//视频所在微课的排序号

    /**
     * Divided by 100 by getAccurateVipPrice, like price.
     */
    private double vipPrice;
    private int buyStatus;

    private int showType;
    //收藏状态
    private int collectionStatus;
    //收藏数量
    private int totalCollection;

    /**
     * Separate from collectionStatus; both have their own accessors, and neither updates the
     * other.
     */
    private int isCollection;

    /**
     * 介质类型
     */
    private int mediaType;
    private boolean isAudioPlay = false;//是否正在播放音频
    /**
     * Starts at 0 until setClarityState is called; the field name begins with an uppercase C,
     * while its accessors use the usual form.
     */
    private int ClarityState = 0;//清晰度状态
    private int videoType;

    /**
     * 内容类型
     */
    private int contentType;

    /**
     * Holds a TTNativeExpressAd instance; it is set only through setTtNativeExpressAd and is not
     * filled from any other field.
     */
    private TTNativeExpressAd ttNativeExpressAd;//广告

    private int courseId;
    /**
     * Read and written only through its accessors; unlike the url fields, it has no resolution
     * variants here.
     */
    private String audioUrl128;
    /**
     * Starts at 0 and is stored and returned as given, with no bound against the durations.
     */
    private int playingPosition;

    /**
     * An int, unlike price and vipPrice, and returned without dividing by 100.
     */
    private int storeMoney;
    /**
     * Scaled by 1000 in getVideoTotalDuration, like totalDuration.
     */
    private int videoTotalDuration;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Divides by 100 before formatting, e.g. price 1999 gives CommonUtils.formatMoney(19.99). getPrice returns
     * the value without dividing.
     */
    public String getAccuratePrice() {
        String priceNum = CommonUtils.formatMoney(price / (double) 100);
        return priceNum;
    }
    /**
     * Applies the same rule as getAccuratePrice to vipPrice: 990 becomes
     * CommonUtils.formatMoney(9.9), and a vipPrice never set gives formatMoney(0.0).
     */
    public String getAccurateVipPrice(){
        String priceNum = CommonUtils.formatMoney(vipPrice / (double) 100);
        return priceNum;
    }
    /**
     * Both price and percent are divided by 100. For example, price 2000 with firstLevelPercent 15
     * gives 20.0 × 0.15 = 3.0 before formatting. Double arithmetic can pass small rounding residue
     * to CommonUtils.formatMoney.
     */
    public String getCommission() { //佣金
        // Reads the percent through getFirstLevelPercent, so a zero percent gives formatMoney(0.0)
        // whatever the price.
        String commission = CommonUtils.formatMoney((price / (double) 100) * (getFirstLevelPercent() / (double) 100));
        return commission;
    }

    /**
     * Widens the int to double; a call with an int argument picks this overload, not
     * setPrice(double).
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getTotalDuration() {
        // Returns the stored int times 1000, so 90 gives 90000. The product is an int, so stored
        // values above 2147483 overflow.
        return totalDuration * 1000;
    }

    /**
     * Takes the unscaled value; a value read back through getTotalDuration is 1000 times larger,
     * so passing it back in scales it again.
     */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getForwardTime() {
        return forwardTime;
    }

    public void setForwardTime(int forwardTime) {
        this.forwardTime = forwardTime;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisement = advertisement;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTotalPlay() {
        return totalPlay;
    }

    public void setTotalPlay(int totalPlay) {
        this.totalPlay = totalPlay;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public String getStringTotalComment() {
        // Converts the count to its decimal text first, so 1500 reaches CommonUtils.formatCount as
        // "1500"; negative counts pass through as text such as "-3".
        return CommonUtils.formatCount(String.valueOf(totalComment));
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public int getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(int totalShare) {
        this.totalShare = totalShare;
    }

    public int getTotalView() {
        return totalView;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getUnloadReason() {
        return unloadReason;
    }

    public void setUnloadReason(String unloadReason) {
        this.unloadReason = unloadReason;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Returned as stored; getCommission divides it by 100 itself.
     */
    public int getFirstLevelPercent() {
        return firstLevelPercent;
    }

    public void setFirstLevelPercent(int firstLevelPercent) {
        this.firstLevelPercent = firstLevelPercent;
    }

    public int getSecondLevelPercent() {
        return secondLevelPercent;
    }

    public void setSecondLevelPercent(int secondLevelPercent) {
        this.secondLevelPercent = secondLevelPercent;
    }

    public int getEditionId() {
        return editionId;
    }

    public void setEditionId(int editionId) {
        this.editionId = editionId;
    }

    public int getEditionType() {
        return editionType;
    }

    public void setEditionType(int editionType) {
        this.editionType = editionType;
    }

    public int getAutoCheck() {
        return autoCheck;
    }

    public void setAutoCheck(int autoCheck) {
        this.autoCheck = autoCheck;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalUrl640() {
        return originalUrl640;
    }

    public void setOriginalUrl640(String originalUrl640) {
        this.originalUrl640 = originalUrl640;
    }

    public String getOriginalUrl1280() {
        return originalUrl1280;
    }

    public void setOriginalUrl1280(String originalUrl1280) {
        this.originalUrl1280 = originalUrl1280;
    }

    public String getOriginalUrl1920() {
        return originalUrl1920;
    }

    public void setOriginalUrl1920(String originalUrl1920) {
        this.originalUrl1920 = originalUrl1920;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl640() {
        return url640;
    }

    public void setUrl640(String url640) {
        this.url640 = url640;
    }

    public String getUrl1280() {
        return url1280;
    }

    public void setUrl1280(String url1280) {
        this.url1280 = url1280;
    }

    public String getUrl1920() {
        return url1920;
    }

    public void setUrl1920(String url1920) {
        this.url1920 = url1920;
    }

    public int getUrlStatus() {
        return urlStatus;
    }

    public String getStringStatus() {
        // 0 gives the first label, 1 the second, and every other value, such as 2 or -1, the
        // third; an unset field is 0 and so gives the first.
        return urlStatus == 0 ? "已购买" : urlStatus == 1 ? "已转发或关注公众号" : "关注转发试看";
    }

    public void setUrlStatus(int urlStatus) {
        this.urlStatus = urlStatus;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(int buyDate) {
        this.buyDate = buyDate;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    //获取城市
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * Accessor pair named after the property play, so isPlay() and setPlay(boolean) read and write
     * the isPlay field.
     */
    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getGallery() {
        return gallery;
    }

    public void setGallery(String gallery) {
        this.gallery = gallery;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(int freeStatus) {
        this.freeStatus = freeStatus;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * Returns the raw stored price; getAccuratePrice gives the value divided by 100.
     */
    public double getPrice() {
        return price;
    }

    /**
     * The double overload; getPrice returns what this stores, without any division.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(int collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    private boolean isPlaying;

    /**
     * Works like isPlay but on the isPlaying field; the two flags are kept apart.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getAudioUrl128() {
        return audioUrl128;
    }

    public void setAudioUrl128(String audioUrl128) {
        this.audioUrl128 = audioUrl128;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isAudioPlay() {
        return isAudioPlay;
    }

    public void setAudioPlay(boolean audioPlay) {
        isAudioPlay = audioPlay;
    }

    public int getClarityState() {
        return ClarityState;
    }

    public void setClarityState(int clarityState) {
        ClarityState = clarityState;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Raw stored value; getAccurateVipPrice gives it divided by 100.
     */
    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getTotalCollection() {
        return totalCollection;
    }

    public String getStringTotalCollection(){
        // Writes 0 back into the field when the count is negative, so after one call
        // getTotalCollection also returns 0; -4 becomes 0 and is shown through formatCount("0").
        if(totalCollection<0)  totalCollection=0;
        return CommonUtils.formatCount(String.valueOf(totalCollection));
    }

    public void setTotalCollection(int totalCollection) {
        this.totalCollection = totalCollection;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getVideoTotalDuration() {
        // Same scaling as getTotalDuration: 45 gives 45000, and stored values above 2147483
        // overflow the int result.
        return videoTotalDuration *1000;
    }

    /**
     * Same as setTotalDuration: passing back the getter's result multiplies the stored value by
     * 1000.
     */
    public void setVideoTotalDuration(int videoTotalDuration) {
        this.videoTotalDuration = videoTotalDuration;
    }

    public int getStoreMoney() {
        return storeMoney;
    }

    public void setStoreMoney(int storeMoney) {
        this.storeMoney = storeMoney;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    /**
     * Stores the instance given; passing null clears it.
     */
    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
