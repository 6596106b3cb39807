/*
 * Runs the home screen: two task grids and an auto-scrolling banner, all filled from one
 * HomePresenter load. onCreateView builds each grid adapter over one of the fragment's own lists.
 * onResume asks the presenter for data, which comes back through the IHome callback
 * loadHomeSuccess; there the lists are cleared, refilled in place and the adapters notified.
 * Tapping a task checks its open state and the cached login, then opens an activity or a share
 * sheet. A completed share credits the task through TaskOperatePresenter and reloads the home
 * data, and the banner scrolls only between onResume and onPause.
 */
package com.syterex.hh.coingeneralize.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.Task;
import com.syterex.hh.coingeneralize.iview.IHome;
import com.syterex.hh.coingeneralize.iview.ITask;
import com.syterex.hh.coingeneralize.presenter.HomePresenter;
import com.syterex.hh.coingeneralize.presenter.TaskOperatePresenter;
import com.syterex.hh.coingeneralize.ui.AuthActivity;
import com.syterex.hh.coingeneralize.ui.InviteActivity;
import com.syterex.hh.coingeneralize.ui.LoginRegisterActivity;
import com.syterex.hh.coingeneralize.ui.UpdateInfoActivity;
import com.syterex.hh.coingeneralize.ui.UrlActivity;
import com.syterex.hh.coingeneralize.ui.adapter.TaskAdapter;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.ResoucesUtil;
import com.syterex.hh.coingeneralize.widget.MyGridView;
import com.syterex.hh.coingeneralize.widget.viewpager.AutoLoopViewPager;
import com.syterex.hh.coingeneralize.widget.viewpager.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HomeFragment extends Fragment implements IHome {

    @BindView(R.id.gv_activeTask)
    MyGridView gvActiveTask;
    @BindView(R.id.autoLoop)
    AutoLoopViewPager autoLoop;
    @BindView(R.id.indy)
    CirclePageIndicator indy;
    @BindView(R.id.gv_myTask)
    MyGridView gvMyTask;
    /**
     * Public because PersonalFragment reads it, through MainActivity, to find task ids by their
     * marks. The grid adapter is built over this same list object, so loadHomeSuccess refills it
     * in place rather than replacing it.
     */
    public List<Task> myTaskList = new ArrayList<>();
    /**
     * Backs the active-task grid the same way; it is refilled in place on each load.
     */
    private List<Task> activeTaskList = new ArrayList<>();
    /**
     * Pages shown by the banner; replaced only when a load brings at least one banner.
     */
    private List<Task> bannerList = new ArrayList<>();
    private TaskAdapter myTaskAdapter;
    private TaskAdapter activeTaskAdapter;
    private HomePresenter presenter;
    private View contentView;
    Unbinder unbinder;

    public HomeFragment() {
    }

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated and bound before the grid fields are touched below, since
        // ButterKnife fills them from this view.
        contentView = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        presenter = new HomePresenter(getActivity(), this);
        myTaskAdapter = new TaskAdapter(getActivity(), myTaskList);
        gvMyTask.setAdapter(myTaskAdapter);
        gvMyTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Open code 1 means not yet open and 2 means ended; each only shows a toast. Any
                // other value goes on to the login check.
                Task task = myTaskList.get(position);
                if (task.getOpen() == 1) {
                    Toast.makeText(getActivity(), "当前任务暂未开放", Toast.LENGTH_SHORT).show();
                } else if (task.getOpen() == 2) {
                    Toast.makeText(getActivity(), "当前任务已经结束", Toast.LENGTH_SHORT).show();
                } else {
                    // A logged-in user is needed. The task's marks pick the target: "real" opens
                    // the auth screen and "head" opens the profile update, both with the task id.
                    // "share" opens the share sheet with the task url and the app name. Any other
                    // marks do nothing. Without a login, the login screen opens instead.
                    if (Config.getInstance().getUserInfo() != null) {
                        if (myTaskList.get(position).getMarks().equals("real")) {
                            startActivity(new Intent(getActivity(), AuthActivity.class).putExtra("id", myTaskList.get(position).getId()));
                        } else if (myTaskList.get(position).getMarks().equals("head")) {
                            startActivity(new Intent(getActivity(), UpdateInfoActivity.class).putExtra("id", myTaskList.get(position).getId()));
                        } else if (myTaskList.get(position).getMarks().equals("share")) {
                            showShare(myTaskList.get(position).getUrl(), getString(R.string.appName), myTaskList.get(position).getId());
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                    }
                }
            }
        });
        activeTaskAdapter = new TaskAdapter(getActivity(), activeTaskList);
        gvActiveTask.setAdapter(activeTaskAdapter);
        gvActiveTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The first tile always gets a fixed url written into its Task before the checks,
                // so any url the server sent for it is replaced.
                Task task = activeTaskList.get(position);
                if (position == 0) {
                    task.setUrl("https://download.app-host.example/pchain/kyb/index_an.html");
                }
                // Only open code 3 leads anywhere here. It opens UrlActivity with title, id, url
                // and sign, and only when the url is non-empty; any other code does nothing.
                if (task.getOpen() == 1) {
                    Toast.makeText(getActivity(), "当前任务暂未开放", Toast.LENGTH_SHORT).show();
                } else if (task.getOpen() == 2) {
                    Toast.makeText(getActivity(), "当前任务已经结束", Toast.LENGTH_SHORT).show();
                } else if (task.getOpen() == 3) {
                    if (!TextUtils.isEmpty(task.getUrl())) {
                        startActivity(new Intent(getActivity(), UrlActivity.class).putExtra("title", task.getTitle()).putExtra("id", task.getId()).putExtra("url", task.getUrl()).putExtra("sign", task.getSign()));
                    }
                }
            }
        });
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a task screen refreshes both grids and the
        // banner.
        presenter.getBanner();
        // ButterKnife's unbind sets bound views to null, so the view may be gone by now; hence the
        // null check.
        if (autoLoop != null) {
            autoLoop.startAutoScroll();
        }
    }

    /**
     * Public hook that asks the presenter to reload all home data; the share callbacks call it
     * after a task is credited.
     */
    public void getBanner() {
        presenter.getBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so the banner does not scroll while the fragment is not visible.
        if (autoLoop != null) {
            autoLoop.stopAutoScroll();
        }
    }

    @Override
    public void loadHomeSuccess(List<Task> recommandList, List<Task> fixedList, List<Task> bannerList) {
        myTaskList.clear();
        myTaskList.addAll(fixedList);
        myTaskAdapter.notifyDataSetChanged();

        activeTaskList.clear();
        activeTaskList.addAll(recommandList);
        activeTaskAdapter.notifyDataSetChanged();

        // An empty banner list leaves the previous banner pages in place. A non-empty one gets a
        // fresh adapter, a 3000 ms page interval, a scroll duration factor of 10 and boundary
        // caching. Auto scroll is restarted and the indicator is reattached so it counts the new
        // pages.
        if (bannerList.size() > 0) {
            this.bannerList.clear();
            this.bannerList.addAll(bannerList);
            autoLoop.setAdapter(new BannerAdapter(getActivity(), this.bannerList));
            autoLoop.setBoundaryCaching(true);
            autoLoop.setAutoScrollDurationFactor(10);
            autoLoop.setInterval(3000);
            autoLoop.startAutoScroll();
            indy.setViewPager(autoLoop);
            indy.requestLayout();
        }
    }

    /**
     * Builds a one-tap share with the given title, text and url and a bundled image. Every
     * platform gets share type 2 through the customize callback. On completion the task is
     * credited the same way as in showShare.
     */
    private void share(String url, String title, String content, final String task_id) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        oks.setText(content);
        oks.setUrl(url);
        oks.setTitleUrl(url);
        // imagePath是图片的本地路径
        oks.setImagePath(ResoucesUtil.saveBitmap(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_every), "icon.png"));
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                shareParams.setShareType(2);
            }
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // Only a logged-in user is credited. On success the server message is shown, the
                // returned record is stored on the cached UserInfo, and the home data is reloaded.
                if (Config.getInstance().getUserInfo() != null) {
                    TaskOperatePresenter presenter = new TaskOperatePresenter(getActivity(), new ITask() {
                        @Override
                        public void onSuccess(String msg, String record) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            Config.getInstance().getUserInfo().setRecord(record);
                            getBanner();
                        }
                    });
                    presenter.doTask(1,task_id,true);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 启动分享GUI
        oks.show(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_invite, R.id.btn_infoGet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_invite:
                if (Config.getInstance().getUserInfo() != null) {
                    startActivity(new Intent(getActivity(), InviteActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
            case R.id.btn_infoGet:
                String url = "";
                if (Config.getInstance().getUserInfo() != null) {
                    url = "https://admin.info-site.example/?user=" + Config.getInstance().getUserInfo().getUserId();
                } else {
                    url = "https://admin.info-site.example/";
                }

                startActivity(new Intent(getActivity(), UrlActivity.class).putExtra("url", url).putExtra("title", ""));
                break;
        }
    }

    /**
     * Feeds the banner pager and recycles page views: destroyItem queues each removed page, and
     * instantiateItem takes one back before inflating a new one. getCount is the real banner
     * count, so the adapter itself adds no looping pages.
     */
    private class BannerAdapter extends PagerAdapter {
        private Queue<View> views = new LinkedList<>();
        private List<Task> data;
        private LayoutInflater lay;
        private Context context;
        /**
         * Starts at 100 and rises by one for each newly inflated page, giving every inflated page
         * its own view id. Recycled pages keep the id they were given.
         */
        private int count = 100;

        BannerAdapter(Context ct, List<Task> banners) {
            super();
            data = banners;
            lay = LayoutInflater.from(ct);
            context = ct;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pageView = views.poll();
            if (pageView == null) {
                pageView = lay.inflate(R.layout.item_image, null);
                pageView.setId(count++);
            }
            ImageView iv = pageView.findViewById(R.id.mage);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // A recycled page still shows its old image until Glide loads this position's image
            // into it.
            Glide.with(getActivity()).load(data.get(position).getImg()).into(iv);
            container.addView(pageView);
            // The listener is set again each time because a recycled view would otherwise open the
            // url of the page it last showed. Pages with a null or empty url ignore taps.
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"".equals(data.get(position).getUrl()) && data.get(position).getUrl() != null) {
                        startActivity(new Intent(getActivity(), UrlActivity.class).putExtra("url", data.get(position).getUrl()).putExtra("title", "行业咨讯").putExtra("isBanner", true));
                    }
                }
            });
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View pageView = (View) object;
            views.add(pageView);
            container.removeView(pageView);
        }
    }

    /**
     * Sets the shared fields (title, text, url, site and image) for all platforms. The customize
     * callback then adjusts them per platform just before sending. QQ and QZone drop text, title
     * and title url and keep only the image. Wechat and Moments blank the url, use share type 2
     * and send the image. Other platforms send the common fields unchanged.
     */
    private void showShare(String url, String title, final String task_id) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(title);
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // imagePath是图片的本地路径
        oks.setImagePath(ResoucesUtil.saveBitmap(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_every), "icon.png"));
        // 按平台（QQ、QQ空间、微信、朋友圈）调整分享参数
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    // The numbers 1 to 4 in these log lines mark which platform branch ran.
                    Log.e("shar_result", "++++++1");
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(ResoucesUtil.saveBitmap(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_every), "icon.png"));
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    Log.e("shar_result", "++++++2");
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(ResoucesUtil.saveBitmap(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_every), "icon.png"));
                } else if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    Log.e("shar_result", "++++++3");
                    paramsToShare.setUrl("");
                    paramsToShare.setShareType(2);
                    paramsToShare.setImagePath(ResoucesUtil.saveBitmap(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_every), "icon.png"));
                } else if (platform.getName().equalsIgnoreCase(WechatMoments.NAME)) {
                    Log.e("shar_result", "++++++4");
                    paramsToShare.setUrl("");
                    paramsToShare.setShareType(2);
                    paramsToShare.setImagePath(ResoucesUtil.saveBitmap(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_every), "icon.png"));
                }
            }
        });

        // Same crediting as in share: only for a logged-in user, then toast, store the record and
        // reload the home data.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                if (Config.getInstance().getUserInfo() != null) {
                    TaskOperatePresenter presenter = new TaskOperatePresenter(getActivity(), new ITask() {
                        @Override
                        public void onSuccess(String msg, String record) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            Config.getInstance().getUserInfo().setRecord(record);
                            getBanner();
                        }
                    });
                    presenter.doTask(1,task_id,true);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // getMessage may be null, which Log.e rejects, so it is joined to a string.
                Log.e("error====", ""+throwable.getMessage());
                Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享GUI
        oks.show(getActivity());
    }
}
