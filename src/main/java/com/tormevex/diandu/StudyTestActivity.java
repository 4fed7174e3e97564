/*
 * Runs a picture quiz over a KnowThings set from the "knowThings" extra. showQuestion builds the
 * options for card mIndex: the card's picture plus three random pictures of other cards, shuffled.
 * It puts a new StudyTestFragment in the container and has it speak the question. The fragment
 * reports through OnJudgeListener. A right answer advances or finishes after the last card, a
 * wrong one only shows a toast, and a hint asks the fragment to highlight the answer.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.data.KnowThings;
import com.calmetra.echild.data.KnowThingsItem;
import com.tormevex.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The picture test of one KnowThings set: one StudyTestFragment per card in turn, each with the
 * card's picture and three others in random order. A right answer moves on, the last one closes
 * the test; the hint shows the answer. Sets of single letters use the alphabet mode.
 */
public class StudyTestActivity extends FragmentActivity implements StudyTestFragment.OnJudgeListener {

    KnowThings mKnowThings;
    StudyTestFragment mFragment;
    TextView mTvProgress;
    /**
     * Index of the card on screen; onTrue reads it to choose the next card.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_study_test);
        // Without the extra there is nothing to test, so the activity closes before any view is
        // bound.
        mKnowThings = (KnowThings) getIntent().getSerializableExtra("knowThings");
        if (null == mKnowThings) {
            finish();
            return;
        }
        mTvProgress = (TextView) findViewById(R.id.progressText);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showQuestion(0);
    }

    private void showQuestion(int index) {
        mIndex = index;
        List<KnowThingsItem> items = mKnowThings.getDatas();
        KnowThingsItem item = items.get(index);
        List<String> options = new ArrayList<String>();
        for (KnowThingsItem other : items) {
            // Compared by reference, so only the asked card itself is left out; another card with
            // the same picture stays in.
            if (other != item) {
                options.add(other.imgUrl);
            }
        }
        Collections.shuffle(options);
        // Keeps three distractors, so a set needs at least four cards, or subList throws.
        options = new ArrayList<String>(options.subList(0, 3));
        options.add(item.imgUrl);
        // The second shuffle moves the right answer to a random place among the four.
        Collections.shuffle(options);
        boolean alphabet = true;
        for (KnowThingsItem one : items) {
            // Alphabet mode holds only if every card's trimmed English text is one character; one
            // longer word turns it off.
            alphabet &= one.enText.trim().length() == 1;
        }
        // The LinkedHashSet keeps the shuffled order but drops repeated URLs, so duplicate
        // pictures give fewer than four options.
        mFragment = StudyTestFragment.newInstance(item, new LinkedHashSet<String>(options), item.imgUrl, alphabet);
        mFragment.setOnJudgeListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.test_container, mFragment).commit();
        // commit is asynchronous; running it now attaches the fragment before sayQuestion is
        // called on it.
        getSupportFragmentManager().executePendingTransactions();
        // Addition runs before concatenation, so index 0 of 5 cards shows "1/5".
        mTvProgress.setText(index + 1 + "/" + items.size());
        mFragment.sayQuestion();
    }

    @Override
    public void onTrue() {
        // With 5 cards, mIndex 3 moves to card 4; mIndex 4 fails the test, so the activity shows a
        // toast and finishes.
        if (mIndex + 1 < mKnowThings.getDatas().size()) {
            ToastUtils.show("答对了");
            showQuestion(mIndex + 1);
        } else {
            ToastUtils.show("测试完成");
            finish();
        }
    }

    @Override
    public void onWrong() {
        ToastUtils.show("答错了，再试一次");
    }

    @Override
    public void onTiped() {
        mFragment.spotlignt();
    }

    @Override
    protected void onDestroy() {
        // Clears the fullscreen flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
    }
}
