/*
 * Turns a list of LiveData items into RecyclerView rows that show the owner's avatar, the scene
 * name, one of three status markers and, for items that are not live, a duration. setData and
 * addData change the shared mList, and both end with a full notifyDataSetChanged; getItemCount and
 * onBindViewHolder read that list. A click opens PlayerActivity with the item. A long press lets
 * only the item's owner confirm deletion through the live service, and on success the item is
 * removed from mList.
 */
package lib.kuaizhan.sohu.com.livemodule.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.util.LogUtils;
import lib.kuaizhan.sohu.com.livemodule.R;
import lib.kuaizhan.sohu.com.livemodule.live.activity.PlayerActivity;
import lib.kuaizhan.sohu.com.livemodule.live.common.Constants;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveData;
import lib.kuaizhan.sohu.com.livemodule.live.service.api.LiveApi;
import lib.kuaizhan.sohu.com.livemodule.live.util.LiveDialogUtil;
import lib.kuaizhan.sohu.com.livemodule.live.util.LiveUtils;
import lib.kuaizhan.sohu.com.livemodule.live.util.ToastUtils;
import lib.kuaizhan.sohu.com.livemodule.live.widget.CommonDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Looks up each child view once when the holder is created, so binding a recycled row does no
     * further view lookups; view is the row root that gets the click listeners.
     */
    public class LiveHolder extends RecyclerView.ViewHolder {
        private TextView itemTitle;
        private ImageView itemAvatar;
        private TextView itemTime;
        /**
         * The three type markers are mutually exclusive, and only setShowType toggles them.
         */
        private View itemType1;
        private View itemType2;
        private View itemType3;
        private View view;



        public LiveHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.live_list_item_title);
            itemAvatar = itemView.findViewById(R.id.live_list_item_avatar);
            itemTime = itemView.findViewById(R.id.live_list_item_time);
            itemType1 = itemView.findViewById(R.id.live_list_item_type_1);
            itemType2 = itemView.findViewById(R.id.live_list_item_type_2);
            itemType3 = itemView.findViewById(R.id.live_list_item_type_3);
            view = itemView;
        }
    }

    /**
     * The constructor replaces this null with an empty list, so every later method can use it
     * without a null check.
     */
    private List<LiveData> mList = null;
    private Context mContext;

    public LiveAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * With null input the old items are kept and the list is only redrawn, so setData(null) on 5
     * items still shows those 5.
     */
    public void setData(List<LiveData> datas) {
        if (datas != null) {
            mList.clear();
        }
        addData(datas);
    }

    /**
     * Null input appends nothing but still triggers a full refresh.
     */
    public void addData(List<LiveData> datas) {
        if (datas != null) {
            mList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the root's layout params take effect.
        return new LiveHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is captured as final so the click and long-press listeners act on this row's
        // data even after the list changes.
        final LiveData liveData = mList.get(position);
        final LiveHolder liveHolder = (LiveHolder) holder;
        // Clears the listener left on a recycled holder by its previous item before new ones are
        // set below.
        liveHolder.view.setOnClickListener(null);

        LogUtils.i("onBindViewHolder", liveData.getUserInfo() + " ------");

        // getUserInfo() must be non-null here; the placeholder shows while the tiny avatar loads.
        Glide.with(mContext)
                .load(liveData.getUserInfo().avatar.tiny)
                .placeholder(R.drawable.live_list_item_avatar)
                .into(liveHolder.itemAvatar);
        liveHolder.itemTitle.setText(liveData.getSceneName());
        //status 1: 直播中
        if (liveData.getStatus() == 1) {
            setShowType(1, liveHolder);
        } else {
            if (liveData.getVideoUrl() == null || liveData.getVideoUrl().equals("")) {
                setShowType(3, liveHolder);
            } else {
                setShowType(2, liveHolder);
            }
        }

        if (liveData.getStatus() != 1) {
            // Duration is in seconds; 1000L makes the product a long before it is formatted, so 90
            // becomes 90000 ms.
            liveHolder.itemTime.setText("时长 " + LiveUtils.millisToString(liveData.getDuration() * 1000L));
            // Shown again here, since a recycled holder of a live row has it hidden.
            liveHolder.itemTime.setVisibility(View.VISIBLE);
        } else {
            liveHolder.itemTime.setVisibility(View.GONE);
        }
        liveHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets the whole item through the single extra key.
                Intent intent = new Intent(mContext, PlayerActivity.class);
                intent.putExtra(Constants.EXTRAK_KEY_LIVE_DATA, liveData);
                mContext.startActivity(intent);
            }
        });


        liveHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a user whose id equals the item's owner id reaches the confirm dialog;
                // getOwnerId() must be non-null.
                final String currentUserId = LiveUtils.getUserId(mContext);
                final String currentSiteId = ApplicationProxy.getInstance().mSiteId;

                if (!liveData.getOwnerId().equals(currentUserId)) {
                    ToastUtils.showToast(mContext, "你没有权限删除此直播活动");
                } else {
                    LiveDialogUtil.showDoubleButtonDialog(mContext, "是否删除此直播活动?",
                            "确定", "取消", new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick(CommonDialog commonDialog) {
                                    // The stream is deleted by site id and stream name; the
                                    // callback runs asynchronously, so the list may have changed
                                    // by the time it arrives.
                                    LiveApi.getInstance().getLiveService().deleteStream(currentSiteId, liveData.getStreamName()).enqueue(new Callback<Object>() {
                                        @Override
                                        public void onResponse(Call<Object> call, Response<Object> response) {
                                            // Removes this row's item, wherever it now is, once deleted.
                                            if (response.isSuccessful()) {
                                                mList.remove(liveData);
                                                notifyDataSetChanged();
                                            } else {
                                                ToastUtils.showToast(mContext, "删除失败");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Object> call, Throwable t) {
                                            ToastUtils.showToast(mContext, "删除失败");
                                        }
                                    });
                                    // The dialog closes right after the request is queued, without
                                    // waiting for the result.
                                    commonDialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick(CommonDialog commonDialog) {
                                    commonDialog.dismiss();
                                }
                            }
                    );


                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

    }

    /**
     * Any type other than 1, 2 or 3 leaves all three markers as they were.
     */
    private void setShowType(int type, LiveHolder holder) {
        switch (type) {
            case 1:
                holder.itemType1.setVisibility(View.VISIBLE);
                holder.itemType2.setVisibility(View.GONE);
                holder.itemType3.setVisibility(View.GONE);
                break;
            case 2:
                holder.itemType1.setVisibility(View.GONE);
                holder.itemType2.setVisibility(View.VISIBLE);
                holder.itemType3.setVisibility(View.GONE);
                break;
            case 3:
                holder.itemType1.setVisibility(View.GONE);
                holder.itemType2.setVisibility(View.GONE);
                holder.itemType3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count always matches mList, so every change to mList must be followed by a
        // notify call.
        return mList.size();
    }
}
