/*
 * Shows a list of store entry conditions in a dialog three quarters of the screen wide that the
 * back key cannot cancel. The given list goes straight to a StoreEntryConditionAdapter in a
 * vertical RecyclerView. button1 calls the optional OnConfirmListener and then dismisses.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.mine.shop.StoreEntryConditionInfo;
import com.garritia.mcollege.ui.store.entry.StoreEntryConditionAdapter;

import java.util.List;

public class StoreEntryConditionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private List<StoreEntryConditionInfo> conditions;
    private View dialogView;
    private RecyclerView recyclerView;
    private StoreEntryConditionAdapter adapter;
    private TextView closeButton;

    public StoreEntryConditionDialog(Context context, List<StoreEntryConditionInfo> list, boolean outsideCancel) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.conditions = list;

        // Back-key cancelling is switched off whatever outsideCancel is.
        setCancelable(false);
        initViews(outsideCancel);
    }

    private void initViews(boolean outsideCancel) {
        LayoutInflater infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = infalter.inflate(R.layout.shop_dialog, null);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take the soft keyboard as its focusable
        // views require.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.setContentView(dialogView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer arithmetic: with ScreenUtils.getScreenWidth() at 1080, the width becomes 810.
        lp.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 3 / 4;
        getWindow().setAttributes(lp);

        // Touch-outside cancelling is only explicitly disabled when outsideCancel is false; true
        // leaves the window style's own setting.
        if (!outsideCancel) {
            setCanceledOnTouchOutside(false);
        }

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.shop_dialog_recyclerview);
        closeButton = (TextView) dialogView.findViewById(R.id.button1);

        adapter = new StoreEntryConditionAdapter(R.layout.item_shop_dialog, conditions);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                // The listener is optional and runs before dismiss, so it sees the dialog still
                // showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Set only through setListener and may stay null.
     */
    private OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }
}
