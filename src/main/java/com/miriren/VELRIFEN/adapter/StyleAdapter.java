package com.miriren.VELRIFEN.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miriren.VELRIFEN.bean.StyleBean;
import com.miriren.VELRIFEN.databinding.ItemStyleBinding;

import java.util.List;

/**
 * Shows the palette names of the current screen in a row. Exactly one item is selected; tapping
 * an item selects it and reports its position as the style id.
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.ViewHolder> {

    /**
     * Receives the position of the tapped item, which is the palette index.
     */
    public interface OnStyleChangeListener {
        void onStyleChange(int id);
    }

    private List<StyleBean> list;
    /**
     * Null until set. Taps still change the selection without it.
     */
    private OnStyleChangeListener onStyleChangeListener;

    public StyleAdapter(List<StyleBean> list) {
        this.list = list;
    }

    /**
     * Shows another screen's palette names.
     */
    public void setList(List<StyleBean> list) {
        // The list is held, not copied, so select writes the selected flags into the caller's
        // beans.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnStyleChangeListener(OnStyleChangeListener onStyleChangeListener) {
        this.onStyleChangeListener = onStyleChangeListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemStyleBinding binding = ItemStyleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StyleBean bean = list.get(position);
        holder.binding.tvStyle.setText(bean.getName());
        // The selected state picks the background and text colour from their selectors.
        holder.binding.tvStyle.setSelected(bean.isSelected());
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position, since items can be rebound at other positions.
            int pos = holder.getBindingAdapterPosition();
            // Taps on a holder with no current adapter position are ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            select(pos);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sets every other item's flag to false so exactly one item stays selected. An out-of-range
     * position leaves none selected, but the listener is still called.
     */
    private void select(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(i == position);
        }
        // Rebinds every row, since both the old and the new selected rows change.
        notifyDataSetChanged();
        if (onStyleChangeListener != null) {
            onStyleChangeListener.onStyleChange(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemStyleBinding binding;

        ViewHolder(ItemStyleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
