/*
 * Lists the user's stamps in a RecyclerView, marks one as the selected default with a per-row
 * icon, and lets every row except the default be deleted. The constructor finds the starting
 * selection by stamp serial. Binding stores each row's selection icon in a position-keyed map, so
 * a tap can redraw every stored icon without rebinding. Taps and deletions are reported over
 * EventBus: a SetDefaultStampBean for a new selection and the removed DataBean for a deletion. The
 * caller's list is kept by reference, so deletions also change that list.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerio.sdk.facesign.utils.ServerAddress;
import com.bumptech.glide.Glide;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.MyStampsBean;
import com.lanvozo.qbb.bean.stamp.SetDefaultStampBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyStampListAdapter extends RecyclerView.Adapter<MyStampListAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater ;
    /**
     * Replaced by the constructor argument; the empty list only exists until then.
     */
    private List<MyStampsBean.DataBean> mDataBeans = new ArrayList<>();
    //我的印章不同于其他使用单个图片去控制选中的状态
    //此处使用图片集
    private Map<Integer,ImageView> mSelectedImageView = new HashMap<>();
    //被选中的印章的位置信息
    private int mSelectedPosition = 0;
    /**
     * Stamp serial of the default stamp; it is only read while the constructor looks for the
     * starting row.
     */
    private int mDefaultSn;

    public MyStampListAdapter(List<MyStampsBean.DataBean> dataBeans, int defaultSn) {
        mDataBeans = dataBeans;
        //找到原来选中的位置信息
        mDefaultSn = defaultSn;
        // The first row whose serial matches wins. If no row matches, or the list is empty, the
        // selection stays at 0.
        for (int i = 0 ; i < mDataBeans.size(); i++){
            //判断当前位置是不是选中的印章
            if (mDefaultSn == mDataBeans.get(i).getStpSn()){
                mSelectedPosition = i;
                break;
            }
        }
        // Inflates from the application context, so the adapter needs no Activity.
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.my_stamp_list_item,parent,false) ;
        ViewHolder viewHolder = new ViewHolder(view) ;
        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.myStampListItemLayout.setVisibility(View.VISIBLE);
        //判断是不是默认图章
        if (mDataBeans.get(position).getRemark().equals("默认图章")){
            //展示TextView
            holder.textInfo.setVisibility(View.VISIBLE);
            //隐藏删除
            holder.delStamp.setVisibility(View.GONE);
        }else {
            //隐藏TextView
            holder.textInfo.setVisibility(View.GONE);
            //展示删除
            holder.delStamp.setVisibility(View.VISIBLE);
        }
        holder.delStamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.拿到被删除的条目
                MyStampsBean.DataBean dataBean = mDataBeans.get(position);
                //2.删除条目
                mDataBeans.remove(position);
                // The selection stays on its stamp; removing the selected last row selects the
                // new last row
                if (position < mSelectedPosition || mSelectedPosition == mDataBeans.size()) {
                    // Example: with the selection at 3, deleting row 1 moves it to 2. With five
                    // rows and the selection at 4, deleting row 4 leaves size 4, so the selection
                    // becomes 3.
                    mSelectedPosition--;
                }
                //3.刷新适配器
                notifyDataSetChanged();
                //4.发送一个事件通知进行相关的处理
                EventBus.getDefault().post(dataBean);
            }
        });
        // The stamp picture comes from the row's storage key added to a fixed base address.
        Glide.with(MyApp.mContext).load(ServerAddress.of("http://stamp-images.example/"
                +mDataBeans.get(position).getStpOssKey())).into(holder.stampImageview);
        //此处由于是图片集进行控制，所以初始化的时候就需要判断对应位置是不是被选中的
        Glide.with(MyApp.mContext)
                .load(mSelectedPosition == position ?
                        R.mipmap.selected_icon : R.mipmap.no_selected_icon)
                .into(holder.isSelected);
        //对选中与否的判断就是对存放全部ImageView的集合进行操作
        holder.isSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录被选中的ImageView的位置信息
                mSelectedPosition = position;
                //发送一个事件通知默认印章已更改
                EventBus.getDefault().post(new SetDefaultStampBean(mDataBeans.get(position).getStpSn()));
                //并对全部的ImageView进行状态的更新
                resetImageViews();
            }
        });
        //由于要更换每个ImageView的状态，就需要保存所有的ImageView的引用(相当于全部选择状态的句柄都保存下来)
        // A recycled icon is dropped from the position it showed before
        mSelectedImageView.values().remove(holder.isSelected);
        // Keyed by adapter position, so the map holds at most one icon per bound position.
        mSelectedImageView.put(position,holder.isSelected);
    }
    //当点击的时候对选中的ImageView进行赋值
    private void resetImageViews(){
        // Each key is a bound position mapped to the icon that shows it now. Every icon is redrawn,
        // and only the one whose key equals mSelectedPosition shows as selected.
        for (Integer position : mSelectedImageView.keySet()){
            // Only icons in the map are repainted, that is, rows bound so far. Rows bound later
            // get the right icon in onBindViewHolder.
            Glide.with(MyApp.mContext)
                    .load(mSelectedPosition == position ?
                            R.mipmap.selected_icon : R.mipmap.no_selected_icon)
                    .into(mSelectedImageView.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so it drops by one right after a delete.
        return mDataBeans.size();
    }

    /**
     * Looks up the row's child views once, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView isSelected;
        private ImageView delStamp;
        private ImageView stampImageview;
        private TextView textInfo;
        private FrameLayout myStampListItemLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            isSelected = itemView.findViewById(R.id.is_selected);
            stampImageview = itemView.findViewById(R.id.stamp_imageview);
            textInfo = itemView.findViewById(R.id.text_info);
            delStamp = itemView.findViewById(R.id.del_stamp);
            myStampListItemLayout = itemView.findViewById(R.id.my_stamp_list_item_layout);
        }
    }
}
