/*
 * Shows one page of a read-along book as an image with tappable anchors built from the page's
 * lines, and passes taps to the hosting tab activity, which plays the line. onCreateView builds
 * the anchors and selects the first line. It waits for the first layout so the view can be scaled
 * to the page size before the image loads. Visibility changes and onResume register the fragment
 * as the activity's current tab through its static instance. In mark mode, taps toggle anchors in
 * a map, and onDrawAnchor draws a numbered red badge on each marked anchor.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calmetra.echild.R;
import com.tormevex.base.ETApplication;
import com.tormevex.diandu.view.Anchor;
import com.tormevex.diandu.view.AnchorImageView;
import com.tormevex.diandu.view.AnchorIvOperationMode;
import com.tormevex.diandu.view.DianDuPageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as both the anchor view's click listener and its per-anchor draw hook, so taps and mark
 * drawing share the mode and markAnchors fields.
 */
public class ImageClickReadFragment extends Fragment implements AnchorImageView.OnAnchorClickListener, AnchorImageView.OnDrawAnchorListener {


    DianDuPage page;
    AnchorImageView anchorIv;
    RelativeLayout activityMain;

    /**
     * Selects what onAnchorClick does with a tap: CLICK selects and plays the line, MARK toggles
     * the anchor's mark.
     */
    AnchorIvOperationMode anchorIvOM = AnchorIvOperationMode.CLICK;

    private TreeMap<Integer, Anchor> anchorsMap = new TreeMap<Integer, Anchor>();


    /**
     * Lets onResume register the fragment as the current tab only on its first resume.
     */
    private boolean isFirst = true;

    /**
     * Marked anchors keyed by sequence number, so a second tap on the same anchor finds and
     * removes it.
     */
    TreeMap<Integer, Anchor> markAnchors;
    private Paint paintMark;
    private Paint paintMarkText;
    private Paint paintMarkTextBack;
    private int  paintMarkTextBackRadius;
    /**
     * Offset from the text baseline to the text's vertical centre, computed once from the font
     * metrics in initDrawTagAnchor.
     */
    private float toCenterDistance;
    private Map<Integer, Integer> scoresMap;

    public ImageClickReadFragment() {
    }

    public ImageClickReadFragment(DianDuPage page) {
        this.page = page;
        // The page is kept in the arguments too, so a fragment the system recreates has it.
        Bundle args = new Bundle();
        args.putSerializable("page", page);
        setArguments(args);
    }
    public ImageClickReadFragment(DianDuPage page, Map<Integer, Integer> scoresMap) {
        this(page);
        this.scoresMap = scoresMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the system recreated the fragment through the no-argument constructor; the
        // page then comes back from the arguments bundle.
        if (page == null) {
            page = (DianDuPage) getArguments().getSerializable("page");
        }
        View rootView = inflater.inflate(R.layout.diandu_image_click_read, container, false);
        anchorIv = (AnchorImageView) rootView.findViewById(R.id.anchor_iv);
        anchorsMap = DianDuPageUtils.getAnchors(page);

        anchorIv.setAnchors(anchorsMap);
        // Scores are passed on only when some exist, so an empty map leaves the view's own map as
        // it is.
        if(scoresMap!=null&&scoresMap.size()!=0){
            anchorIv.setScoresMap(scoresMap);
        }
        anchorIv.setOnAnchorClickListener(this);
        anchorIv.setIShowClickableAnchor(true);
        anchorIv.setOnDrawAnchorListener(this);

        // The first line starts out selected, and line must be set before setUserVisibleHint looks
        // it up.
        if(page.getLines()!=null&&page.getLines().size()!=0) {
            line = page.getLines().get(0);
            anchorIv.setCurrentClickAnchor(anchorsMap.get(line.getId()));
        }

        activityMain = (RelativeLayout) rootView.findViewById(R.id.activity_main);
        ViewTreeObserver observer = activityMain.getViewTreeObserver();
        // Sizes are known only after layout, so scaling and the image load wait for the first
        // global layout pass.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                anchorIv.setParentWidthHeight(activityMain.getWidth(), activityMain.getHeight(), page.getWidth(), page.getHeight());
                bindImage();
                // Removed after the first pass so later layouts neither rescale nor reload the
                // image.
                activityMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });

        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (anchorIv!=null&&isVisibleToUser) {
            if(anchorsMap!=null&&anchorsMap.size()!=0) {
                // Anchors come only from the page's lines, and onCreateView sets line to the first
                // of them, so line is set here.
                anchorIv.setCurrentClickAnchor(anchorsMap.get(line.getId()));
            }

            // The activity is reached through its static instance; when there is none, the
            // fragment stays unregistered.
            if (ImageClickReadTabActivity.instance != null) {
                ImageClickReadTabActivity.instance.currentTab = this;
                ImageClickReadTabActivity.instance.setCurentPlayLine(line);
            }
        }

        if (anchorIv!=null&&isVisibleToUser) {
            if (ImageClickReadTabActivity.instance != null) {
                // Any voice still playing from the previous page stops once this page becomes
                // visible.
                ImageClickReadTabActivity.instance.stopVoice();
            }
        }
    }

    public void setCurrentPlayLine( DianDuLine line ){
        // A line with no anchor on this page is ignored, and the current line and selection stay
        // unchanged.
        Anchor anchor = anchorsMap.get(line.getId());
        if(anchor!=null) {
            this.line = line;
            anchorIv.setCurrentClickAnchor(anchor);
        }
    }

    final void bindImage() {
        Glide.with(ETApplication.getInstance().getApplicationContext())
                .load(page.getImgUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Runs asynchronously once the bitmap is ready. Glide gets the application
                        // context, so the request is not bound to this fragment's lifecycle.
                        anchorIv.setImageBitmap(bitmap);
                    }
                });
    }


    private DianDuLine line;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private void playClick(DianDuLine line) {

        // Remembered so that returning to this page reselects and reports the last played line.
        this.line = line;
        if (ImageClickReadTabActivity.instance != null) {
            ImageClickReadTabActivity.instance.playClick(line);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            // Covers a visibility hint that arrived before the view existed, when
            // setUserVisibleHint skipped registration.
            if (getUserVisibleHint() && ImageClickReadTabActivity.instance != null) {
                ImageClickReadTabActivity.instance.currentTab = this;
            }
        }
    }

    @Override
    public void onAnchorClick(Anchor anchor, int which, float x, float y) {
        if(anchorIvOM.equals(AnchorIvOperationMode.CLICK)) {
            anchorIv.setCurrentClickAnchor(anchor);
            playClick(anchor.getLine());
        }else if(anchorIvOM.equals(AnchorIvOperationMode.MARK)){
            // Toggle: a second tap unmarks the anchor, and postInvalidate redraws so its badge
            // appears or disappears.
            if(markAnchors.containsKey(anchor.sequence)){
                markAnchors.remove(anchor.sequence);
            }else{
                markAnchors.put(anchor.sequence,anchor);
            }
            anchorIv.postInvalidate();
        }
    }



    @Override
    public void onDrawAnchor(Anchor anchor, RectF rect, Canvas canvas) {
        // Called for each anchor the view draws; nothing extra is drawn while no anchor is marked.
        if(markAnchors!=null&&markAnchors.size()>0) {
            initDrawTagAnchor();
            for (int key : markAnchors.keySet()) {
                if (markAnchors.get(key).equals(anchor)) {
                    canvas.drawRoundRect(rect, anchorIv.drawRoundRectRadius, anchorIv.drawRoundRectRadius, paintMark);
                    // centerY minus half the height is the rect's top, so the badge circle sits
                    // just above the top edge: with a top of 100 and a 14 px radius, its centre is
                    // at y 86.
                    canvas.drawCircle(rect.centerX(),rect.centerY()-rect.height()/2-paintMarkTextBackRadius,paintMarkTextBackRadius,paintMarkTextBack);
                    // Subtracting toCenterDistance centres the number in the circle: with a font
                    // top of -30 and a bottom of 8 it is -11, so the baseline falls 11 px below
                    // the circle's centre.
                    canvas.drawText(String.valueOf(anchor.sequence),rect.centerX(),rect.centerY()-rect.height()/2f-paintMarkTextBackRadius-toCenterDistance,paintMarkText);
                }
            }
        }
    }

    public void initDrawTagAnchor(){
        // Paints and sizes are built lazily on first use, since dpToPx needs the view; each is
        // created once and reused on later draws.
        if(paintMarkTextBackRadius<=0){
            paintMarkTextBackRadius = anchorIv.dpToPx(7);
        }
        if(paintMarkTextBack==null){
            paintMarkTextBack = new Paint();
            paintMarkTextBack.setColor(Color.RED);
            paintMarkTextBack.setStyle(Paint.Style.FILL);
            paintMarkTextBack.setAntiAlias(true);
        }
        if(paintMarkText==null){
            paintMarkText = new Paint();
            paintMarkText.setColor(Color.WHITE);
            paintMarkText.setTextSize(anchorIv.dpToPx(11));
            paintMarkText.setStyle(Paint.Style.FILL);
            paintMarkText.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics=paintMarkText.getFontMetrics();
            // The midpoint of the negative top and the positive bottom; a baseline placed this far
            // from a point centres the glyphs on that point.
            toCenterDistance = fontMetrics.top/2+fontMetrics.bottom/2;
        }
        if(paintMark==null){
            paintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintMark.setStrokeWidth(3);
            paintMark.setStyle(Paint.Style.STROKE);
            paintMark.setStrokeCap(Paint.Cap.ROUND);
            paintMark.setColor(Color.RED);
        }
    }

    public void updateScores(int id,int score){
        if (anchorIv == null) {
            // Not drawn yet: onCreateView hands these scores to the page.
            if (this.scoresMap == null)
                this.scoresMap = new HashMap<Integer, Integer>();
            this.scoresMap.put(id, score);
            return;
        }
        // Otherwise the view's own map is updated, or a new one is created when it has none, so
        // scores given before and after view creation both end up in the view.
        Map<Integer, Integer> scoresMap = anchorIv.getScoresMap();
        if(scoresMap==null)
            scoresMap = new HashMap<Integer, Integer>();

        scoresMap.put(id,score);
        anchorIv.setScoresMap(scoresMap);
        // postInvalidate may be called off the UI thread and schedules a redraw that shows the new
        // score.
        anchorIv.postInvalidate();
    }

    public void setFocusable(boolean focusable) {
        // Ignored until the view exists.
        if(anchorIv != null) {
            anchorIv.setFocusable(focusable);
        }
    }
}
