/*
 * Shows a list of importable photos with Fresco and lets the user toggle each one on tap,
 * numbering the picks in the order they were made. A boolean array records which positions are
 * selected, while a separate list keeps their pick order. The current picks plus a count held
 * before this screen are capped at a maximum. Each tap reports the new pick count through an
 * optional callback, and getUrlStrings joins the selected photos' URLs into one comma-separated
 * string.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class  ImportPhotoSelectAdapter extends RecyclerView.Adapter<ImportPhotoSelectAdapter.FacebookPhotoViewHolder> {
    private Context mContext;

    private List<ImportPhotoBean> photoList;

    private ItemClickCallback clickCallback;

    /**
     * Number of picks made in this adapter; every select or deselect changes it together with
     * selectedOrder, so it matches that list's size.
     */
    private int selectedItemNo = 0;

    /**
     * One flag per photo, sized once from the list at construction, so indexes line up only while
     * the list keeps that length.
     */
    private boolean[] selectState;

    // the selected positions in the order they were picked
    private List<Integer> selectedOrder;

    /**
     * Cap on the total of alreadyNumber plus the picks made here.
     */
    private int maxNumber = 0;

    private int alreadyNumber = 0;

    public ImportPhotoSelectAdapter(Context activity, List<ImportPhotoBean> data, int alreadyNumber, int maxNumber) {
        this.mContext = activity;
        this.photoList = data;
        this.maxNumber = maxNumber;
        this.alreadyNumber = alreadyNumber;
        selectState = new boolean[photoList.size()];
        selectedOrder = new ArrayList<>();
    }

    /**
     * Walks in list position order, not pick order. For example, if positions 2 and 0 are picked
     * and the URLs are a, b and c, the result is "a,c". It returns an empty string when nothing is
     * selected.
     */
    public String getUrlStrings(){
        String urls ="";
        for (int i = 0; i < selectState.length ; i++) {
            if(selectState[i]){
                urls += photoList.get(i).getUrl() + ",";
            }
        }
        // Drops the comma left after the last URL.
        if(!TextUtils.isEmpty(urls) && urls.substring(urls.length()-1, urls.length()).equals(",")){
            urls = urls.substring(0, urls.length()-1);
        }
        return urls;
    }

    @Override
    public FacebookPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_import_photo_select, parent, false);
        return new FacebookPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FacebookPhotoViewHolder holder, final int position) {
        if (holder != null) {
            if(!selectState[position]){
                holder.tvSelect.setText("");
                holder.tvSelect.setEnabled(false);
            }else{
                // The badge shows the 1-based rank in pick order, so the position picked second
                // shows "2".
                holder.tvSelect.setText(""+(selectedOrder.indexOf(position) + 1));
                holder.tvSelect.setEnabled(true);
            }
            ImportPhotoBean data = photoList.get(position);
            String url = data.getUrl();
            Uri uri = Uri.parse(data.getUrl());
            holder.ivContent.setImageURI(uri);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setTapToRetryEnabled(true)
                    .build();
            holder.ivContent.setController(controller);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!selectState[position]){
                        // Refuses a new pick once prior plus current picks reach the cap. For
                        // example, alreadyNumber 3, maxNumber 5 and two picks give 0, so a third
                        // pick is refused. Deselecting is not checked.
                        if(alreadyNumber + selectedItemNo - maxNumber >= 0){
                            ToastUtils.textToast("Max number of photos reached.");
                            return;
                        }
                        selectedItemNo ++;
                        // After the increment the counter equals the new entry's rank, so the
                        // badge is set directly without a rebind.
                        holder.tvSelect.setText(""+selectedItemNo);
                        holder.tvSelect.setEnabled(true);
                        selectedOrder.add(position);
                    }else{
                        selectedItemNo --;
                        // Taken before removal so that the entries after it can be renumbered.
                        int removeIndex = selectedOrder.indexOf(position);
                        holder.tvSelect.setText("");
                        holder.tvSelect.setEnabled(false);
                        selectedOrder.remove(removeIndex);
                        // renumber the selections that came after the removed one
                        for(int i=removeIndex; i<selectedOrder.size(); i++){
                            // For example, with order [4,1,7], deselecting 1 gives removeIndex 1
                            // and leaves [4,7]. Only position 7 is rebound, and it now shows 2.
                            notifyItemChanged(selectedOrder.get(i));
                        }
                    }
                    // Flipped after both branches, so the checks above read the state from before
                    // the tap.
                    selectState[position] = !selectState[position];
                    if(clickCallback != null){
                        // The count passed excludes alreadyNumber.
                        clickCallback.onItemClickListener(selectedItemNo);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public void setClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    class FacebookPhotoViewHolder extends RecyclerView.ViewHolder {

        TextView tvSelect;
        SimpleDraweeView ivContent;

        public FacebookPhotoViewHolder(View itemView) {
            super(itemView);
            tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
            ivContent = (SimpleDraweeView) itemView.findViewById(R.id.imageview_content);
        }
    }

    public interface ItemClickCallback {
        void onItemClickListener(int count);
    }
}
