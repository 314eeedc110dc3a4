/*
 * Backs a photo grid whose first cell is always an "add photo" camera tile, followed by one cell
 * per PictureBean in the caller's list, so adapter positions run one ahead of list indexes. The
 * add tile forwards taps to the supplied OnClickListener. Each photo tile reports its list index
 * to AddPhotoAdapterClickListener. The adapter keeps the caller's list reference, so changes to
 * that list show after notifyDataSetChanged.
 */
package com.norrovel.dating.myprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class AddPhotoAdapter extends BaseAdapter
{
    private Context mContext = null;
    private LinkedList<PictureBean> mListBean;
    private AddPhotoAdapterClickListener photoClickListener;
    private OnClickListener addPhotoListener;
    
    private interface Type
    {
        int ADD = 0;
        int PHOTO = 1;
    }

    public AddPhotoAdapter(Context context, LinkedList<PictureBean> listBean, OnClickListener addPhotoListener, AddPhotoAdapterClickListener l)
    {
        mContext = context;
        mListBean = listBean;
        this.addPhotoListener = addPhotoListener;
        this.photoClickListener = l;
    }

    @Override
    public int getCount()
    {
        // The extra slot is the add tile, so an empty list still gives a count of 1.
        return mListBean.size()+1;
    }

    @Override
    public Object getItem(int position)
    {
    	// Position 0 has no bean, and position p maps to list index p-1: with three pictures,
    	// position 3 returns element 2, and anything past the end returns null.
    	if(position == 0){
    		return null;
    	}else{
    		return (position < getCount()) ? mListBean.get(position-1) : null;
    	}
        
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    
    @Override
    public int getItemViewType(int position) {
    	// Only position 0 is the add tile, and two view types let the list recycle add cells and
    	// photo cells separately.
    	return position==0?Type.ADD:Type.PHOTO;
    }
    
    @Override
    public int getViewTypeCount() {  //总的item种类数目
    	return 2;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	
    	ViewHolder holder = null;
    	ViewAddHolder addHolder = null;
    	int type = getItemViewType(position);
    	// Both types inflate the same layout but store different holder classes in the tag, which
    	// is why the recycled branch casts by type.
    	if (convertView == null)
    	{
    		switch(type) {
    		case Type.ADD:
    			 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myprofile_photo_view, null);
    			 addHolder = new ViewAddHolder();
    			 addHolder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.my_profile_photo_img);
    			 convertView.setTag(addHolder);
    			break;
    		case Type.PHOTO:
    			 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myprofile_photo_view, null);
    			 holder = new ViewHolder();
    			 holder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.my_profile_photo_img);
    			 convertView.setTag(holder);
    			break;
    		}
            
        }
        else
        {
        	switch(type) {
    		case Type.ADD:
    			addHolder = (ViewAddHolder) convertView.getTag();
    			break;
    		case Type.PHOTO:
    			holder = (ViewHolder) convertView.getTag();
    			break;
    		}
           
        }
    	
    	
        switch(type) {
        case Type.ADD:
        	addHolder.mImg.setBackgroundResource(R.drawable.add_photo_camera);
        	addHolder.mImg.setOnClickListener(addPhotoListener);
        	break;
        case Type.PHOTO:
        	// Copied to a final local so the anonymous listener can capture it.
        	final int tempPosition = position;
            PictureBean picture = (PictureBean) getItem(position);
            // Null only past the end of the list, in which case the image is left unchanged.
            if (picture != null)
            {
                PhotoLoader.setCropPictureSmall(holder.mImg, picture, null, null);
            }

            holder.mImg.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                		// Subtracts one to report the list index, so the first photo, at position
                		// 1, reports 0.
                		photoClickListener.onClickListener(tempPosition-1);
                }
            });
        	break;
        }
        
        
        

        return convertView;
    }

    private class ViewHolder
    {
    	SimpleDraweeView mImg;
    }
    
    private class ViewAddHolder
    {
    	SimpleDraweeView mImg;
    }
    
    /**
     * Receives the picture-list index of the tapped photo.
     */
    public interface AddPhotoAdapterClickListener{
    	public void onClickListener(int position);
    }
}
