/*
 * Pager adapter that shows one full-page image per drawable resource id, in list order. Each page
 * is inflated on demand, added to the pager container and removed again when the pager destroys
 * it. A button appears only on the last page and forwards clicks to a listener the caller
 * registers through setGoNextOnClickListenr.
 */
package com.syterex.hh.coingeneralize.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syterex.hh.coingeneralize.R;

import java.util.List;

/**
 * 首次启动的引导页，最后一页显示"立即体验"按钮
 */
public class TutorialAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<Integer> drawables;
    private View.OnClickListener goNextOnClickListener;

    public TutorialAdapter(Context context, List<Integer> drawables) {
        this.inflater = LayoutInflater.from(context);
        this.drawables = drawables;
    }

    public void setGoNextOnClickListenr(View.OnClickListener listener) {
        this.goNextOnClickListener = listener;
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages and so no button.
        return drawables.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the view is added exactly once, by the explicit addView below.
        View view = inflater.inflate(R.layout.item_tutorial, container, false);
        ImageView imgTutorial = (ImageView) view.findViewById(R.id.img_tutorial);
        imgTutorial.setImageResource(drawables.get(position));
        Button btnGoNext = (Button) view.findViewById(R.id.btn_goNext);
        // With three drawables only position 2 shows the button; earlier pages use GONE so the
        // button takes no space.
        btnGoNext.setVisibility(position == drawables.size() - 1 ? View.VISIBLE : View.GONE);
        // The listener is read at click time, because it is set after the adapter.
        btnGoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goNextOnClickListener != null) {
                    goNextOnClickListener.onClick(v);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
