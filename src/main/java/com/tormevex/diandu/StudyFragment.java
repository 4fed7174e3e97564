/*
 * Shows one study item as a page: its picture, English text and Chinese text, each of which
 * fetches and plays audio when tapped. Tapping the picture or the English text loads the English
 * voice, and tapping the Chinese text loads the Chinese one. The download manager returns either a
 * local path for the media player or a failure that shows a toast. On first use, a spotlight guide
 * points at the Chinese text once its width is known, and playEnVoice lets the hosting activity
 * start the English audio.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.data.KnowThingsItem;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.view.spotlight.SimpleTarget;
import com.tormevex.diandu.view.spotlight.Spotlight;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;

public class StudyFragment extends Fragment {

    public static StudyFragment newInstance(KnowThingsItem knowThings) {
        // The item is kept in the arguments too, so a fragment the system recreates has it.
        StudyFragment fragment = new StudyFragment(knowThings);
        Bundle args = new Bundle();
        args.putSerializable("item", knowThings);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by the one-argument constructor, or in onCreateView from the "item" argument when the
     * no-argument constructor was used.
     */
    KnowThingsItem mItem;

    public StudyFragment() {
    }

    public StudyFragment(KnowThingsItem item) {
        mItem = item;
    }

    ImageView mImgMain;
    TextView mTvCn;
    private TextView mTvEn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragments recreated by the system go through the no-argument constructor. mItem is then
        // null here and is read back from the arguments that newInstance stored.
        if (mItem == null) {
            mItem = (KnowThingsItem) getArguments().getSerializable("item");
        }
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mImgMain = (ImageView) view.findViewById(R.id.img_know_things);
        ImageManager.bindImage(mImgMain, mItem.imgUrl);
        mImgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces in the URL become %20 before download, so "a b.mp3" becomes "a%20b.mp3".
                // The callback passes the local path to the media player, and a failure shows a
                // toast.
                FollowReadDownloadMgr.loadAudio(mItem.enVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
                    @Override
                    public void load(String path, String key) {
                        FollowReadDataMan.getDataMan().startMediaPlayer(path);
                    }

                    @Override
                    public void fail(String key, String msg) {
                        ToastUtils.show("读取数据失败，请检查网络");
                    }
                });
                // On each tap the picture scales from 60% to full size around its centre over
                // 900ms, playing once. It starts at once and does not wait for the audio.
                ScaleAnimation animation = new ScaleAnimation(0.6f,
                        1.0f,
                        0.6f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(900);
                animation.setRepeatCount(0);
                animation.setRepeatMode(Animation.REVERSE);
                mImgMain.startAnimation(animation);
            }
        });
        mTvEn = (TextView) view.findViewById(R.id.tv_en_text);
        mTvEn.setText(mItem.enText);
        mTvEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the same English voice as a tap on the picture, without the animation.
                FollowReadDownloadMgr.loadAudio(mItem.enVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
                    @Override
                    public void load(String path, String key) {
                        FollowReadDataMan.getDataMan().startMediaPlayer(path);
                    }

                    @Override
                    public void fail(String key, String msg) {
                        ToastUtils.show("读取数据失败，请检查网络");
                    }
                });
            }
        });
        mTvCn = (TextView) view.findViewById(R.id.tv_cn_text);
        mTvCn.setText(mItem.cnText);
        mTvCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the Chinese voice URL, with spaces escaped the same way.
                FollowReadDownloadMgr.loadAudio(mItem.cnVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
                    @Override
                    public void load(String path, String key) {
                        FollowReadDataMan.getDataMan().startMediaPlayer(path);
                    }

                    @Override
                    public void fail(String key, String msg) {
                        ToastUtils.show("读取数据失败，请检查网络");
                    }
                });
            }
        });
        // Posting defers the guide until after layout, so mTvCn.getWidth() returns the measured
        // width and the spotlight radius is half of it.
        mTvCn.post(new Runnable() {
            @Override
            public void run() {
                if (XiaoxueDataMan.getDataMan().isFirstUse()){
                    SimpleTarget simple = new SimpleTarget.Builder(getActivity())
                            .setPoint(mTvCn)
                            .setRadius(mTvCn.getWidth() / 2)
                            .setTitle("点击此处中文发音，点击卡片英文发音~")
                            .build();
                    Spotlight.with(getActivity())
                            .setOverlayColor(getResources().getColor(R.color.background))
                            .setDuration(500L)
                            .setAnimation(new DecelerateInterpolator(2f))
                            .setTargets(simple)
                            .setClosedOnTouchedOutside(true)
                            .start();
                    // First use is marked in the same posted run that starts the spotlight, right
                    // after start().
                    XiaoxueDataMan.getDataMan().setFirstUse();
                }

            }
        });
    }

    /**
     * Called by the activity's thumbnail clicks. It needs mItem, which the one-argument
     * constructor or onCreateView sets, and it reuses the English-text path without any animation.
     */
    public void playEnVoice() {
        FollowReadDownloadMgr.loadAudio(mItem.enVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
            @Override
            public void load(String path, String key) {
                FollowReadDataMan.getDataMan().startMediaPlayer(path);
            }

            @Override
            public void fail(String key, String msg) {
                ToastUtils.show("读取数据失败，请检查网络");
            }
        });
    }
}
