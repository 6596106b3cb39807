/*
 * Shows a ranking of UserInfo entries under a header row at position 0. Position p shows user p-1,
 * so p is also the displayed rank. Ranks one to three get a badge drawable as the rank view's
 * background and no text. Later ranks get the number as text and no background. Avatars load
 * through Glide with a fallback image on error, and recycled rows are fully rebound on each call.
 */
package com.syterex.hh.coingeneralize.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.widget.CircleImageView;

import java.util.List;

public class RankingAdapter extends BaseAdapter{
    Context mContext;

    LayoutInflater inflater;
    /**
     * Shared by every avatar load; it only sets the error drawable, which is shown when an image
     * fails to load.
     */
    private RequestOptions options;
    List<UserInfo> rankingList;

    class ViewHolder{
        public TextView tv_ranking;
        public TextView tv_nickName;
        public TextView tv_taskNumber;
        public TextView tv_count;
        public CircleImageView civ_icon;
        public View title;
        public View content;
    }

    public RankingAdapter(Context context, List<UserInfo> rankingList){
        this.mContext=context;
        this.inflater= LayoutInflater.from(mContext);
        this.rankingList=rankingList;
        this.options=new RequestOptions()
                .error(R.drawable.default_icon);
    }

    // one extra row for the header at position 0
    @Override
    public int getCount() {
        return rankingList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header, so it has no item; every other position is offset by one into
        // rankingList.
        return position == 0 ? null : rankingList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_ranking,null);
            viewHolder=new ViewHolder();
            viewHolder.tv_ranking=(TextView)convertView.findViewById(R.id.tv_ranking);
            viewHolder.civ_icon=(CircleImageView) convertView.findViewById(R.id.civ_icon);
            viewHolder.tv_nickName=(TextView)convertView.findViewById(R.id.tv_nickname);
            viewHolder.tv_taskNumber=(TextView)convertView.findViewById(R.id.tv_taskNumber);
            viewHolder.tv_count=(TextView)convertView.findViewById(R.id.tv_count);
            viewHolder.title=convertView.findViewById(R.id.title);
            viewHolder.content=convertView.findViewById(R.id.body);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        if (position==0){
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.content.setVisibility(View.GONE);
        }else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.title.setVisibility(View.GONE);
            // Cleared first so that a recycled row which last showed a number doesn't keep that
            // text under a badge.
            viewHolder.tv_ranking.setText("");
            if (position==1){
                viewHolder.tv_ranking.setBackgroundResource(R.drawable.ranking_one);
            }else if (position==2){
                viewHolder.tv_ranking.setBackgroundResource(R.drawable.ranking_two);
            }else if (position==3){
                viewHolder.tv_ranking.setBackgroundResource(R.drawable.ranking_three);
            }else {
                viewHolder.tv_ranking.setText(position+"");
                // Resource id 0 removes any badge background left over from a recycled top-three
                // row.
                viewHolder.tv_ranking.setBackgroundResource(0);
            }

            // Glide.with(mContext) ties the request to that context's lifecycle, and into()
            // replaces any earlier load still pending on this recycled image view.
            Glide.with(mContext).load(rankingList.get(position-1).getImg()).apply(options).into(viewHolder.civ_icon);
            viewHolder.tv_nickName.setText(rankingList.get(position-1).getNickname());
            viewHolder.tv_taskNumber.setText(rankingList.get(position-1).getCount());
            viewHolder.tv_count.setText(rankingList.get(position-1).getCoin());
        }
        return convertView;
    }
}
