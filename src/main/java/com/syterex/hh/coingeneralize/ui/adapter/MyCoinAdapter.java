/*
 * Feeds an AdapterView from a list of Coin records, with one extra header row in front. Position 0
 * shows only the header part of the item_coin layout. Any other position p shows coin p-1 with its
 * description, creation time and a signed count. Rows are recycled through a ViewHolder kept in
 * each view's tag, so every bind sets all visibilities and texts again.
 */
package com.syterex.hh.coingeneralize.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.Coin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCoinAdapter extends BaseAdapter{
    Context mContext;

    LayoutInflater inflater;
    List<Coin> coins;
    /**
     * Built once in the constructor and reused for every row instead of being created on each
     * bind.
     */
    private SimpleDateFormat simpleDateFormat;


    class ViewHolder{
        public TextView tv_desc;
        public TextView tv_createTime;
        public TextView tv_pc;
        public View title;
        public View content;
    }

    public MyCoinAdapter(Context context, List<Coin> coins){
        this.mContext=context;
        this.inflater= LayoutInflater.from(mContext);
        this.coins=coins;
        this.simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    // one extra row for the header at position 0
    @Override
    public int getCount() {
        return coins.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no data item, and position p maps to coins index p-1, so position 1
        // returns the first coin.
        return position == 0 ? null : coins.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_coin,null);

            viewHolder=new ViewHolder();
            viewHolder.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
            viewHolder.tv_createTime=(TextView)convertView.findViewById(R.id.tv_createTime);
            viewHolder.tv_pc=(TextView)convertView.findViewById(R.id.tv_pc);
            viewHolder.title=convertView.findViewById(R.id.title);
            viewHolder.content=convertView.findViewById(R.id.body);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Both parts are set in each branch because a recycled view may last have shown the other
        // kind of row.
        if (position==0){
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.content.setVisibility(View.GONE);
        }else {
            viewHolder.content.setVisibility(View.VISIBLE);
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.tv_desc.setText(coins.get(position-1).getDesc());
        // createTime is read as a decimal string of seconds and scaled to milliseconds, so "60"
        // becomes 60000 ms; a non-numeric string makes parseLong throw NumberFormatException.
        Date date =new Date(Long.parseLong(coins.get(position-1).getCreateTime())*1000);
        String createTime=simpleDateFormat.format(date);
        viewHolder.tv_createTime.setText(createTime);
        String pcCount="";
        // Status 1 gives a plus sign and any other status a minus, so a count of 5 shows as +5 or
        // -5.
        if (coins.get(position-1).getStatu()==1){
            pcCount=pcCount+"+"+coins.get(position-1).getCount();
        }else {
            pcCount=pcCount+"-"+coins.get(position-1).getCount();
        }
        viewHolder.tv_pc.setText(pcCount);}

        return convertView;
    }
}
