/*
 * Screen for reporting a video: the user picks one of ten reasons, types a description and
 * submits. The video id and an optional heading come from the launching intent's extras, which are
 * read in initListener and used in loadData and onClick. Each of the ten reason rows is a click
 * target that sets reportType to its own number and redraws all ten check images, so only that row
 * is marked. Submitting passes videoUid, reportType and the text to ReportRequest.addReport. A
 * reply under R.id.patch_add_report either closes the screen or leaves it open with a failure
 * message.
 */
package com.garritia.mcollege.ui.activity.report;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundTextView;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;

public class ReportActivity extends BaseActivity {
    @BindView(R.id.report_content)
    EditText report_content;
    @BindView(R.id.text_length)
    TextView text_length;
    @BindView(R.id.report_img_check_ll1)
    LinearLayout report_img_check_ll1;
    @BindView(R.id.report_img_check_ll2)
    LinearLayout report_img_check_ll2;
    @BindView(R.id.report_img_check_ll3)
    LinearLayout report_img_check_ll3;
    @BindView(R.id.report_img_check_ll4)
    LinearLayout report_img_check_ll4;
    @BindView(R.id.report_img_check_ll5)
    LinearLayout report_img_check_ll5;
    @BindView(R.id.report_img_check_ll6)
    LinearLayout report_img_check_ll6;
    @BindView(R.id.report_img_check_ll7)
    LinearLayout report_img_check_ll7;
    @BindView(R.id.report_img_check_ll8)
    LinearLayout report_img_check_ll8;
    @BindView(R.id.report_img_check_ll9)
    LinearLayout report_img_check_ll9;
    @BindView(R.id.report_img_check_ll10)
    LinearLayout report_img_check_ll10;
    @BindView(R.id.report_img_check1)
    ImageView report_img_check1;
    @BindView(R.id.report_img_check2)
    ImageView report_img_check2;
    @BindView(R.id.report_img_check3)
    ImageView report_img_check3;
    @BindView(R.id.report_img_check4)
    ImageView report_img_check4;
    @BindView(R.id.report_img_check5)
    ImageView report_img_check5;
    @BindView(R.id.report_img_check6)
    ImageView report_img_check6;
    @BindView(R.id.report_img_check7)
    ImageView report_img_check7;
    @BindView(R.id.report_img_check8)
    ImageView report_img_check8;
    @BindView(R.id.report_img_check9)
    ImageView report_img_check9;
    @BindView(R.id.report_img_check10)
    ImageView report_img_check10;
    @BindView(R.id.report_title)
    TextView report_title;
    /**
     * Acts as the submit button; its click reaches onClick under the report_sub id.
     */
    @BindView(R.id.report_sub)
    RoundTextView report_sub;

    /**
     * Created in initListener and used only when the submit button is tapped.
     */
    private ReportRequest reportPresenter;
    /**
     * Reason number from 1 to 10, matching the row tapped last; it stays 1 if the user submits
     * without tapping any row.
     */
    private int reportType=1;
    /**
     * Heading from the intent's content extra; null when the extra is absent.
     */
    private String reportTitle;
    /**
     * Video id from the videoUid extra, 0 when the launcher did not supply it; it is sent
     * unchanged with the report.
     */
    private int videoUid;
    @Override
    public void initView() {
        setContentView(R.layout.activity_report);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.video_detail_text, 0);
        // Extras are read here so that loadData can use reportTitle. getStringExtra gives null and
        // getIntExtra gives 0 when the key is missing.
        reportTitle=getIntent().getStringExtra("content");
        videoUid=getIntent().getIntExtra("videoUid",0);
        reportPresenter = (ReportRequest) request(new ReportRequest(this));
    }

    @Override
    public void loadData() {
        // A null or empty heading leaves report_title with the text set by the layout.
        if(!TextUtils.isEmpty(reportTitle)){
            report_title.setText(reportTitle);
        }
        report_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count against 200, e.g. 37 typed characters read
                // 37/200; this code only displays the count.
                text_length.setText((s.length()) + "/200");
            }
        });
        bindListeners();
    }

    /**
     * The activity itself is the listener, so each of the eleven views sends its click to onClick,
     * which tells them apart by view id.
     */
    private void bindListeners() {
        report_img_check_ll1.setOnClickListener(this);
        report_img_check_ll2.setOnClickListener(this);
        report_img_check_ll3.setOnClickListener(this);
        report_img_check_ll4.setOnClickListener(this);
        report_img_check_ll5.setOnClickListener(this);
        report_img_check_ll6.setOnClickListener(this);
        report_img_check_ll7.setOnClickListener(this);
        report_img_check_ll8.setOnClickListener(this);
        report_img_check_ll9.setOnClickListener(this);
        report_img_check_ll10.setOnClickListener(this);
        report_sub.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; after that, this method acts only on the eleven
        // ids registered in bindListeners.
        super.onClick(v);
        switch (v.getId()) {
            // Each row case sets reportType to the row's number and rewrites all ten images, so
            // exactly one check shows danxuan_selected whichever row was marked before.
            case R.id.report_img_check_ll1:
                reportType=1;
                report_img_check1.setImageResource(R.mipmap.danxuan_selected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Tapping row 2 after row 7, for example, turns check7 back to danxuan_unselected,
            // because every image is reset and not only the one chosen before.
            case R.id.report_img_check_ll2:
                reportType=2;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_selected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 3 gives reportType 3; the number sent is the row's position, not a value read
            // from the layout.
            case R.id.report_img_check_ll3: reportType=3;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_selected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 4 gives reportType 4. Tapping the row that is already chosen changes nothing
            // visible and keeps the same number.
            case R.id.report_img_check_ll4: reportType=4;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_selected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 5 gives reportType 5. Changing the number of rows means a new case here, a
            // binding in bindListeners and one more setImageResource line in every case.
            case R.id.report_img_check_ll5: reportType=5;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_selected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 6 gives reportType 6; changing the reason leaves the text in report_content as
            // it is.
            case R.id.report_img_check_ll6: reportType=6;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_selected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 7 gives reportType 7; the choice is held only in reportType and the check
            // images.
            case R.id.report_img_check_ll7:reportType=7;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_selected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 8 gives reportType 8, and check8 becomes the only selected image.
            case R.id.report_img_check_ll8:reportType=8;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_selected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 9 gives reportType 9.
            case R.id.report_img_check_ll9: reportType=9;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_selected);
                report_img_check10.setImageResource(R.mipmap.danxuan_unselected);
                break;
            // Row 10 gives reportType 10, the highest value addReport can receive from this
            // screen.
            case R.id.report_img_check_ll10:reportType=10;
                report_img_check1.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check2.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check3.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check4.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check5.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check6.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check7.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check8.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check9.setImageResource(R.mipmap.danxuan_unselected);
                report_img_check10.setImageResource(R.mipmap.danxuan_selected);
                break;
            // Nothing is sent while the description is empty; the hint string is passed to ToastUtils.showShort
            // instead. Text made only of spaces is not empty, so it is sent.
            case R.id.report_sub:
                if(!TextUtils.isEmpty(report_content.getText().toString())){
                    // The text is read from the field a second time here. videoUid can be 0 when
                    // the intent carried no id. onResult and onResultError below act on
                    // R.id.patch_add_report.
                    reportPresenter.addReport(videoUid,reportType,report_content.getText().toString());
                }else {
                    ToastUtils.showShort(getResources().getString(R.string.report_input_hint_text));
                }
                break;
        }
    }

    @Override
    protected void onResult(int id, Object t, String response) {
        // The base class handles the reply first; only R.id.patch_add_report is acted on here.
        super.onResult(id, t, response);
        switch (id) {
            // On success the success message is passed to ToastUtils.showShort and the screen closes.
            case R.id.patch_add_report:
                ToastUtils.showShort("举报成功");
                finish();
                break;
        }
    }

    @Override
    protected void onResultError(int actionId, Object t, String exception, String response) {
        // On failure the failure message is passed to ToastUtils.showShort and the screen stays
        // open with reportType and the typed text kept, so tapping submit again sends the same
        // report.
        super.onResultError(actionId, t, exception, response);
        switch (actionId) {
            case R.id.patch_add_report:
                ToastUtils.showShort("举报失败");
                break;
        }
    }
}
