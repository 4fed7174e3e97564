/*
 * Shows one quiz question with four image options and reports each tap to a listener as right or
 * wrong. The constructor stores the item, the option set, the answer text and the alphabet flag.
 * onCreateView picks a layout and wires the voice button. initView then copies the options into
 * mUrls, binds the four images and sets their click handler, and onCreateView searches that list
 * for the answer's slot. A tap goes through onClick to judge and then to the OnJudgeListener,
 * which must be set before the first tap. spotlignt uses the stored answer slot, so it is only
 * useful once the view exists.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.echild.AudioPlayer;
import com.calmetra.echild.R;
import com.calmetra.echild.config.SoundConfig;
import com.calmetra.echild.data.KnowThingsItem;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.view.spotlight.SimpleTarget;
import com.tormevex.diandu.view.spotlight.Spotlight;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StudyTestFragment extends Fragment implements View.OnClickListener{

    /**
     * Supplies enText for the word label and enVoiceUrl for every audio request.
     */
    KnowThingsItem mItem;
    private ImageView mOption1;
    private ImageView mOption2;
    private ImageView mOption3;
    private ImageView mOption4;
    /**
     * Its iteration order decides which image lands in which slot. It must hold at least four
     * entries, because initView reads indices 0 to 3.
     */
    private Set<String> mOpText;
    /**
     * Copy of the option set in iteration order, where index 0 is option1 and index 3 is option4.
     */
    private List<String> mUrls=new ArrayList<String>();
    private String mAnswerText;
    /**
     * Slot of the answer image. It stays at its previous value, 0 on first creation, when no
     * option equals the answer text.
     */
    private int mIndexAnswer;
    /**
     * Assigned only in the word layout, so it stays null in alphabet mode.
     */
    private TextView mBtnVoice;
    /**
     * Chooses the layout, what the voice button plays, and whether the option margins are
     * recomputed.
     */
    private boolean mIsAlphabet;

    private OnJudgeListener mJudgeListener;
    /**
     * Nothing in this class resets it, so it counts wrong taps over the whole life of the
     * instance.
     */
    private int mWrongTimes=0;

    /**
     * The values are kept only in fields, not in an arguments Bundle.
     */
    public static StudyTestFragment newInstance(KnowThingsItem item ,Set<String> optionText ,String answerText,boolean isAlphabet){
        return new StudyTestFragment(item ,optionText, answerText,isAlphabet);
    }
    /**
     * A fragment the system recreates has no item or option set; StudyTestActivity replaces it with
     * the first question as it is created again.
     */
    public StudyTestFragment() {
    }

    public StudyTestFragment(KnowThingsItem item, Set<String> optionText ,String answerText,boolean isAlphabet) {
        mItem=item;
        mOpText = optionText;
        mAnswerText=answerText;
        mIsAlphabet=isAlphabet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=null;
        // Alphabet mode: the voice button replays the full question, prompt sound first and then
        // the word.
        if(mIsAlphabet) {
            root = inflater.inflate(R.layout.fragment_study_test_alphabet, container, false);
            root.findViewById(R.id.voice_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces are replaced with %20 so the URL stays valid, for example "big
                    // cat.mp3" becomes "big%20cat.mp3".
                    FollowReadDownloadMgr.loadAudio(mItem.enVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
                        @Override
                        public void load(String fileName, String videoId) {
                            // The load only makes sure the word's audio is available. sayQuestion
                            // then plays the prompt and loads the word again to play it after the
                            // prompt.
                            sayQuestion();
                        }

                        @Override
                        public void fail(String fileName, String videoId) {
                            ToastUtils.show("读取数据失败，请检查网络");
                        }
                    });
                }
            });
        }else {
            // Word mode: the button shows the English word and plays only its audio.
            root = inflater.inflate(R.layout.fragment_study_test, container, false);
            mBtnVoice=(TextView)root.findViewById(R.id.btn_voice);
            mBtnVoice.setText(mItem.enText);

            root.findViewById(R.id.voice_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowReadDownloadMgr.loadAudio(mItem.enVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
                        @Override
                        public void load(String fileName, String videoId) {
                            // Plays the downloaded file through the shared player from
                            // FollowReadDataMan.
                            FollowReadDataMan.getDataMan().startMediaPlayer(fileName);
                        }

                        @Override
                        public void fail(String fileName, String videoId) {
                            ToastUtils.show("读取数据失败，请检查网络");
                        }
                    });
                }
            });
        }
        // initView must run before the search below, because it is what fills mUrls.
        initView(root);
        // The search stops at the first match. For options [a, b, c, d] with answer c,
        // mIndexAnswer becomes 2.
        for (int i = 0; i < mUrls.size(); i++) {
            if(mUrls.get(i).equals(mAnswerText)) {
                mIndexAnswer=i;
                break;
            }

        }

        return root;
    }

    private void initView(View root) {

        mOption1=(ImageView)root.findViewById(R.id.option1);
        mOption2=(ImageView)root.findViewById(R.id.option2);
        mOption3=(ImageView)root.findViewById(R.id.option3);
        mOption4=(ImageView)root.findViewById(R.id.option4);

        // Items are appended in the set's iteration order, and that order fixes the on-screen slot
        // of each image.
        for (String str : mOpText) {
            mUrls.add(str);
        }


        if(!mIsAlphabet){
            // Splits the space left after two 57dp side margins and four 114dp images into thirds.
            // At density 2 and a width of 1920px: (1920 - 228 - 912) / 3 = 260px. Integer division
            // truncates the result, and a narrow screen can make it negative.
            int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int spaceWidth = (width - DensityUtil.dip2px(getActivity(), 57) * 2 - DensityUtil.dip2px(getActivity(), 114) * 4) / 3;
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mOption2.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) mOption3.getLayoutParams();
            layoutParams2.leftMargin = spaceWidth;
            layoutParams3.leftMargin = spaceWidth;
            mOption2.setLayoutParams(layoutParams2);
            mOption3.setLayoutParams(layoutParams3);
        }

        // Fewer than four options make these calls throw IndexOutOfBoundsException.
        ImageManager.bindImage(mOption1, mUrls.get(0));
        ImageManager.bindImage(mOption2,mUrls.get(1));
        ImageManager.bindImage(mOption3,mUrls.get(2));
        ImageManager.bindImage(mOption4,mUrls.get(3));

        // The fragment handles all four taps itself, and onClick turns the view id into a slot.
        mOption1.setOnClickListener(this);
        mOption2.setOnClickListener(this);
        mOption3.setOnClickListener(this);
        mOption4.setOnClickListener(this);

    }

    public void setOnJudgeListener(OnJudgeListener judgeListener){
        mJudgeListener=judgeListener;
    }

    @Override
    public void onClick(View v) {
        // Maps the option view ids to slots 0 to 3. Any other id is ignored.
        switch (v.getId()){
            case R.id.option1:
                judge(0);
                break;
            case R.id.option2:
                judge(1);
                break;
            case R.id.option3:
                judge(2);
                break;
            case R.id.option4:
                judge(3);
                break;
            default:
                break;
        }
    }

    /**
     * Each wrong tap adds one to the count. onTiped fires only when the count equals exactly 2, so
     * a third wrong answer does not repeat the hint. A listener must be set first, or this throws.
     */
    private void judge(int i) {
        // Compares the string in the tapped slot with the answer text by content.
        if(mUrls.get(i).equals(mAnswerText)){
            mJudgeListener.onTrue();
        }else {
            //回答错误
            mJudgeListener.onWrong();
            mWrongTimes++;
            if(mWrongTimes==2){
                mJudgeListener.onTiped();
            }
        }
    }

    /**
     * Dims the screen and highlights the answer image with a title. It relies on mIndexAnswer and
     * the option views, so call it only after onCreateView.
     */
    public void spotlignt() {
        ImageView target=null;
        // Turns the answer slot into its ImageView. A slot outside 0 to 3 leaves target null.
        switch (mIndexAnswer){
            case 0:
                target=mOption1;
                break;
            case 1:
                target=mOption2;
                break;
            case 2:
                target=mOption3;
                break;
            case 3:
                target=mOption4;
                break;
            default:
                break;
        }
        // Points at the answer image with an 81dp radius, converted to pixels.
        SimpleTarget simpleTarget = new SimpleTarget.Builder(getActivity())
                .setPoint(target)
                .setRadius(DensityUtil.dip2px(getActivity(), 81))
                .setTitle("答案在这")
                .build();
        // The overlay animates for 1000 ms with a decelerate factor of 2 and closes when the user
        // touches outside the target.
        Spotlight.with(getActivity())
                .setOverlayColor(getResources().getColor(R.color.background))
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(simpleTarget)
                .setClosedOnTouchedOutside(true)
                .start();
    }

    /**
     * Needs an attached activity, since it calls getActivity. In alphabet mode the prompt sound
     * plays first and the word follows; otherwise only the word plays.
     */
    public void sayQuestion() {
        if(mIsAlphabet){
            AudioPlayer.play(getActivity(), Uri.parse(SoundConfig.ALPHABET_PROMPT_URI), new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once the player is prepared, because starting an
                    // unprepared MediaPlayer is an error.
                    mp.start();
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Loading the word from the completion callback makes it play after the prompt
                    // instead of over it.
                    FollowReadDownloadMgr.loadAudio(mItem.enVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
                        @Override
                        public void load(String fileName, String videoId) {
                            FollowReadDataMan.getDataMan().startMediaPlayer(fileName);
                        }

                        @Override
                        public void fail(String fileName, String videoId) {
                            ToastUtils.show("读取数据失败，请检查网络");
                        }
                    });
                }
            });
        }else {
            FollowReadDownloadMgr.loadAudio(mItem.enVoiceUrl.replaceAll(" ", "%20"), new FollowReadDownloadMgr.AudioLoadListener() {
                @Override
                public void load(String fileName, String videoId) {
                    FollowReadDataMan.getDataMan().startMediaPlayer(fileName);
                }

                @Override
                public void fail(String fileName, String videoId) {
                    ToastUtils.show("读取数据失败，请检查网络");
                }
            });
        }

    }

    /**
     * onTrue fires for a correct tap and onWrong for every wrong tap. onTiped fires once, on the
     * second wrong tap.
     */
    public static interface  OnJudgeListener{
        public void onTrue();

        public void onWrong();

        public void onTiped();

    }
}
