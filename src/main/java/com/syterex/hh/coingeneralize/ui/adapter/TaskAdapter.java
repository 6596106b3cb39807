/*
 * Binds a plain list of Task items onto the item_task layout, one row per task with no header.
 * Each row loads the task image through Glide and shows the title. It also draws a flag whose look
 * depends on the task's sign value: 2 gives the completed style, and any other value gives the
 * locked style with a plus-number reward text. Views are recycled through a ViewHolder kept in the
 * tag.
 */
package com.syterex.hh.coingeneralize.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.Task;

import java.util.List;

public class TaskAdapter extends BaseAdapter {

    Context mContext;
    List<Task> taskList;
    LayoutInflater inflater;


    public TaskAdapter(Context context, List<Task> taskList) {
        this.mContext = context;
        this.taskList = taskList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_task,null);
            viewHolder=new ViewHolder();
            viewHolder.img_icon=(ImageView)convertView.findViewById(R.id.img_icon);
            viewHolder.tv_statu=(TextView)convertView.findViewById(R.id.tv_statu);
            viewHolder.tv_lock=(TextView)convertView.findViewById(R.id.tv_lock);
            viewHolder.flagLayout=convertView.findViewById(R.id.flag_Layout);
            viewHolder.img_flag=(ImageView)convertView.findViewById(R.id.img_flag);
            viewHolder.tv_flag=(TextView)convertView.findViewById(R.id.tv_flag);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        Glide.with(mContext).load(taskList.get(position).getImg()).into(viewHolder.img_icon);
        viewHolder.tv_statu.setText(taskList.get(position).getTitle());
        // The flag is shown and the lock text hidden on every bind, so whatever a recycled row
        // held before is overwritten.
        viewHolder.flagLayout.setVisibility(View.VISIBLE);
        viewHolder.tv_lock.setVisibility(View.GONE);
        // Each field set in one branch is also set in the other, so a recycled row never mixes the
        // two styles; for example, number 10 shows as "+ 10" in white.
        if (taskList.get(position).getSign()!=2){
        viewHolder.img_flag.setImageResource(R.drawable.home_lock);
        viewHolder.tv_flag.setText("+ "+taskList.get(position).getNumber());
        viewHolder.tv_flag.setTextColor(Color.parseColor("#ffffff"));
        viewHolder.flagLayout.setBackgroundResource(R.drawable.home_lock_bg);}else {
            viewHolder.img_flag.setImageResource(R.drawable.home_unlock);
            viewHolder.tv_flag.setText("已完成");
            viewHolder.tv_flag.setTextColor(Color.parseColor("#666666"));
            // #00000000 has alpha zero, so this clears the lock background to fully transparent.
            viewHolder.flagLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }

        return convertView;
    }

    /**
     * The outer class reads these private fields directly, which Java allows for nested classes.
     */
    class ViewHolder{
        private ImageView img_icon;
        private TextView tv_statu;
        private TextView tv_lock;
        private View flagLayout;
        private ImageView img_flag;
        private TextView tv_flag;

    }
}
