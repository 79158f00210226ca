package com.garritia.mcollege.view.speed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.mcollege.R;

import java.util.List;

/**
 * 倍速/清晰度列表
 * Lists the options of the full-screen player's right-hand panel, one row each. The selected
 * option is drawn in gradient_right_color, the others in white. A tap hands the row's option to
 * the OnItemClickListener; the adapter does not change the selection by itself.
 */
public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedHolder> {

    private Context context;
    private List<SpeedOption> data;
    private OnItemClickListener listener;

    public SpeedAdapter(Context context, List<SpeedOption> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The list is kept, not copied: the caller refills the same list it created the adapter with.
     */
    public void setData(List<SpeedOption> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Marks option as the only selected entry of the shown list.
     */
    public void setSelectedOption(SpeedOption option) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(data.get(i) == option);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SpeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new SpeedHolder(textView);
    }

    @Override
    public void onBindViewHolder(final SpeedHolder holder, int position) {
        SpeedOption option = data.get(position);
        holder.textView.setText(option.getText());
        if (option.isSelected()) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.gradient_right_color));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, data.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class SpeedHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SpeedHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SpeedOption option);
    }
}
