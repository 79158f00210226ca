/*
 * Binds VideoDetailActivity's view fields to views looked up by resource id in a source view, and
 * clears them again on unbind. The constructor assigns all 25 fields in one pass, and unbind sets
 * the same fields to null and then drops the target. Calling unbind a second time throws.
 */
package com.garritia.mcollege.ui.activity.video;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.AudioController.AudioView;

/**
 * Bounding T by VideoDetailActivity lets the binding write that activity's fields directly, so
 * each bound field has to be reachable from this package.
 */
public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind's null check uses it to detect a second call.
   */
  protected T target;

  /**
   * source is the view tree to search, usually the activity's content; every id listed below must
   * exist in it.
   */
  public VideoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view is not of the requested class, so layout changes must keep the ids and widget types in
    // step with these calls.
    target.video_tablayout = Utils.findRequiredViewAsType(source, R.id.video_tablayout, "field 'video_tablayout'", SlidingTabLayout.class);
    target.video_viewpager = Utils.findRequiredViewAsType(source, R.id.video_viewpager, "field 'video_viewpager'", ViewPager.class);
    target.detail_video_include_rl = Utils.findRequiredViewAsType(source, R.id.detail_video_include_rl, "field 'detail_video_include_rl'", RelativeLayout.class);
    target.video_back_img = Utils.findRequiredViewAsType(source, R.id.video_back_img, "field 'video_back_img'", ImageView.class);
    target.video_right_share = Utils.findRequiredViewAsType(source, R.id.video_right_share, "field 'video_right_share'", ImageView.class);
    target.list_item_container = Utils.findRequiredViewAsType(source, R.id.list_item_container, "field 'list_item_container'", FrameLayout.class);
    target.list_item_btn = Utils.findRequiredViewAsType(source, R.id.list_item_btn, "field 'list_item_btn'", ImageView.class);
    target.video_full_container = Utils.findRequiredViewAsType(source, R.id.video_full_container, "field 'video_full_container'", FrameLayout.class);
    target.my_audio_view = Utils.findRequiredViewAsType(source, R.id.my_audio_view, "field 'my_audio_view'", AudioView.class);
    target.video_detail_no_vip_ll = Utils.findRequiredViewAsType(source, R.id.video_detail_no_vip_ll, "field 'video_detail_no_vip_ll'", LinearLayout.class);
    target.video_detail_buttom_rl = Utils.findRequiredViewAsType(source, R.id.video_detail_buttom_rl, "field 'video_detail_buttom_rl'", RelativeLayout.class);
    target.img_vip_text = Utils.findRequiredViewAsType(source, R.id.img_vip_text, "field 'img_vip_text'", TextView.class);
    target.img_buy_text = Utils.findRequiredViewAsType(source, R.id.img_buy_text, "field 'img_buy_text'", TextView.class);
    target.img_buy_course_text = Utils.findRequiredViewAsType(source, R.id.img_buy_course_text, "field 'img_buy_course_text'", TextView.class);
    target.video_like_img_ll = Utils.findRequiredViewAsType(source, R.id.video_like_img_ll, "field 'video_like_img_ll'", LinearLayout.class);
    target.video_like_img = Utils.findRequiredViewAsType(source, R.id.video_like_img, "field 'video_like_img'", ImageView.class);
    target.video_like_num = Utils.findRequiredViewAsType(source, R.id.video_like_num, "field 'video_like_num'", TextView.class);
    target.video_collection_img_ll = Utils.findRequiredViewAsType(source, R.id.video_collection_img_ll, "field 'video_collection_img_ll'", LinearLayout.class);
    target.video_collection_img = Utils.findRequiredViewAsType(source, R.id.video_collection_img, "field 'video_collection_img'", ImageView.class);
    target.video_detail_comment_ll = Utils.findRequiredViewAsType(source, R.id.video_detail_comment_ll, "field 'video_detail_comment_ll'", RelativeLayout.class);
    target.video_detail_rl = Utils.findRequiredViewAsType(source, R.id.video_detail_rl, "field 'video_detail_rl'", RelativeLayout.class);
    target.video_detail_input_ll = Utils.findRequiredViewAsType(source, R.id.video_detail_input_ll, "field 'video_detail_input_ll'", LinearLayout.class);
    target.video_detail_input = Utils.findRequiredViewAsType(source, R.id.video_detail_input, "field 'video_detail_input'", EditText.class);
    target.confrim_btn = Utils.findRequiredViewAsType(source, R.id.confrim_btn, "field 'confrim_btn'", ImageView.class);
    // Bound as a plain View with no type check, so any widget type is accepted for this id.
    target.input_view = Utils.findRequiredView(source, R.id.input_view, "field 'input_view'");
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is reset at the end.
    T target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the activity drop its references to the views; code that uses these
    // fields after unbind sees null.
    target.video_tablayout = null;
    target.video_viewpager = null;
    target.detail_video_include_rl = null;
    target.video_back_img = null;
    target.video_right_share = null;
    target.list_item_container = null;
    target.list_item_btn = null;
    target.video_full_container = null;
    target.my_audio_view = null;
    target.video_detail_no_vip_ll = null;
    target.video_detail_buttom_rl = null;
    target.img_vip_text = null;
    target.img_buy_text = null;
    target.img_buy_course_text = null;
    target.video_like_img_ll = null;
    target.video_like_img = null;
    target.video_like_num = null;
    target.video_collection_img_ll = null;
    target.video_collection_img = null;
    target.video_detail_comment_ll = null;
    target.video_detail_rl = null;
    target.video_detail_input_ll = null;
    target.video_detail_input = null;
    target.confrim_btn = null;
    target.input_view = null;

    // Once this is null, any further unbind call throws.
    this.target = null;
  }
}
