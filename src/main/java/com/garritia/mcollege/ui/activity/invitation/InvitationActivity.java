/*
 * Pages through three invitation fragments with left and right arrow buttons, and lets a signed-in
 * user share a screenshot of the current page. loadData builds the fragment list and the pager
 * adapter, and keeps each arrow hidden at its end of the pager. The title bar's right icon opens
 * WXLoginActivity when no user is stored. Otherwise it hides the arrows, captures the screen,
 * saves a JPEG to the public Pictures folder and opens a share dialog, then puts the arrows back
 * for the current page.
 */
package com.garritia.mcollege.ui.activity.invitation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.fragment.invitation.InvitationFirstFragment;
import com.garritia.mcollege.ui.fragment.invitation.InvitationSecondFragment;
import com.garritia.mcollege.ui.fragment.invitation.InvitationThirdFragment;
import com.garritia.mcollege.utils.ScreenshotUtils;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.NoScrollViewpager;
import com.garritia.mcollege.view.dialog.ImageShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.invitation_viewpager)
    NoScrollViewpager invitation_viewpager;
    @BindView(R.id.left_img)
    ImageView left_img;
    @BindView(R.id.right_img)
    ImageView right_img;
    @BindView(R.id.action_bar_rl)
    LinearLayout action_bar_rl;

    FragmentPagerAdapter pagerAdapter;

    /**
     * Pager pages in order; the size of this list gives the last index, where the right arrow
     * hides.
     */
    private List<Fragment> fragments;

    @Override
    public void initView() {
        setContentView(R.layout.activity_invitation);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.invitation_text, R.mipmap.share_right_img);
        // Created here and filled in loadData, so initListener must run before loadData.
        fragments = new ArrayList<>();
    }

    @Override
    public void loadData() {
        fragments.add(new InvitationFirstFragment());
        fragments.add(new InvitationSecondFragment());
        fragments.add(new InvitationThirdFragment());
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        invitation_viewpager.setAdapter(pagerAdapter);

        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
        invitation_viewpager.setCurrentItem(0);
        // The pager starts on page 0 and no page-selected call covers this start, so the left
        // arrow is hidden here.
        left_img.setVisibility(View.INVISIBLE);
        invitation_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    left_img.setVisibility(View.INVISIBLE);
                } else {
                    left_img.setVisibility(View.VISIBLE);
                }

                // With three fragments, the right arrow hides at position 2.
                if (position == fragments.size() - 1) {
                    right_img.setVisibility(View.INVISIBLE);
                } else {
                    right_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_img:
                // The bounds checks keep taps from moving before page 0 or past the last page.
                if (invitation_viewpager.getCurrentItem() > 0) {
                    invitation_viewpager.setCurrentItem(invitation_viewpager.getCurrentItem() - 1);
                }
                break;
            case R.id.right_img:
                if (invitation_viewpager.getCurrentItem() < fragments.size() - 1) {
                    invitation_viewpager.setCurrentItem(invitation_viewpager.getCurrentItem() + 1);
                }
                break;
            case R.id.tb_right:
                if(AppPreferences.getInstance().getUser() == null) {
                    startActivity(new Intent(this, WXLoginActivity.class));
                }else {
                    // The arrows are hidden so that they stay out of the screenshot.
                    left_img.setVisibility(View.INVISIBLE);
                    right_img.setVisibility(View.INVISIBLE);

                    try {
                        // The file is named after the current time, so each share writes its own
                        // file in the public Pictures folder.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DateUtils.formatNowCompact() + ".jpg");
                        // The action bar's height is passed to the capture helper along with the
                        // activity.
                        Bitmap bitmap = ScreenshotUtils.captureScreen(this, action_bar_rl.getHeight());

                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, false);

                        ImageShareDialog dialog = new ImageShareDialog(this, bitmap, file.getAbsolutePath());
                        dialog.show();

                        // The arrows are restored on both success and failure, following the
                        // current page.
                        updateArrows();
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateArrows();
                    }
                }

                break;
        }
    }

    /**
     * Applies the same visibility rule as onPageSelected to the current pager item.
     */
    private void updateArrows() {
        int position = invitation_viewpager.getCurrentItem();
        left_img.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        right_img.setVisibility(position == fragments.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Returns 0 until the layout has been measured.
     */
    public int getActionBarHeight() {
        return action_bar_rl.getHeight();
    }

    public ImageView getLeftImage() {
        return left_img;
    }

    public ImageView getRightImage() {
        return right_img;
    }
}
