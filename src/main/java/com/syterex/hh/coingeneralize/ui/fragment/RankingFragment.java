/*
 * Ranking screen that fills a ListView from a presenter. The view is inflated and bound, then the
 * presenter and an adapter over the fragment's own list are created; every onResume asks the
 * presenter for the ranking again. The presenter answers through loadRankingSuccess, which refills
 * that same list in place and tells the adapter to redraw.
 */
package com.syterex.hh.coingeneralize.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.iview.IRanking;
import com.syterex.hh.coingeneralize.presenter.GetRankingPresenter;
import com.syterex.hh.coingeneralize.ui.adapter.RankingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankingFragment extends Fragment implements IRanking {

    @BindView(R.id.lv_ranking)
    ListView lvRanking;
    /**
     * This list object is never replaced, only cleared and refilled, so the instance handed to the
     * adapter stays the one holding the data.
     */
    private List<UserInfo> rankingList = new ArrayList<>();
    private RankingAdapter rankingAdapter;
    private GetRankingPresenter presenter;
    Unbinder unbinder;

    public RankingFragment() {
    }

    public static RankingFragment getInstance() {
        return new RankingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ranking, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        presenter = new GetRankingPresenter(getActivity(), this);
        rankingAdapter = new RankingAdapter(getActivity(), rankingList);
        lvRanking.setAdapter(rankingAdapter);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so presenter is already set; the request repeats each time the
        // fragment resumes.
        presenter.getRanking();
    }

    @Override
    public void loadRankingSuccess(List<UserInfo> rankingList) {
        this.rankingList.clear();
        this.rankingList.addAll(rankingList);
        rankingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the view is torn down; the next onCreateView binds them
        // again.
        unbinder.unbind();
    }
}
