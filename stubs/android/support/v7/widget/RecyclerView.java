// Stand-in for support-v7's RecyclerView: a small scrolling list (horizontal or vertical, as its LinearLayoutManager
// says) that makes one ViewHolder per item through the adapter and binds them all; no recycling, no animations.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The support library's RecyclerView extends ViewGroup; this one is a LinearLayout and so also has
 * LinearLayout's methods.
 */
public class RecyclerView extends LinearLayout {
    private final ItemAnimator itemAnimator = new ItemAnimator();
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private LayoutManager layoutManager;
    private Adapter<ViewHolder> adapter;
    private FrameLayout scroller;
    private LinearLayout items;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        // The support library accepts a null layout manager, but this line throws a
        // NullPointerException on null.
        layout.recyclerView = this;
        rebuild();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends ViewHolder> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = (Adapter<ViewHolder>) adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    /** Item views inflated with this as parent get RecyclerView.LayoutParams. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private void rebuild() {
        removeAllViews();
        holders.clear();
        items = null;
        if (layoutManager == null || adapter == null) {
            return;
        }
        boolean horizontal = layoutManager.isHorizontal();
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        items = new LinearLayout(getContext());
        items.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(items);
        addView(scroller, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Always passes view type 0, where the support library passes the type that the
            // adapter's getItemViewType gives for the position; this Adapter has no such method.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null) {
                holder.itemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else if (!(params instanceof LayoutParams)) {
                holder.itemView.setLayoutParams(params instanceof MarginLayoutParams
                        ? new LayoutParams((MarginLayoutParams) params) : new LayoutParams(params));
            }
            holders.add(holder);
            adapter.onBindViewHolder(holder, i);
            items.addView(holder.itemView);
        }
    }

    void rebind(int position) {
        if (position >= 0 && position < holders.size()) {
            adapter.onBindViewHolder(holders.get(position), position);
        }
    }

    /** Scrolls the least that shows the item whole. */
    void scrollToItem(final int position) {
        if (items == null || position < 0 || position >= items.getChildCount()) {
            return;
        }
        final View child = items.getChildAt(position);
        final FrameLayout view = scroller;
        view.post(() -> {
            LayoutParams p = (LayoutParams) child.getLayoutParams();
            boolean horizontal = items.getOrientation() == LinearLayout.HORIZONTAL;
            int start = horizontal ? child.getLeft() - p.leftMargin : child.getTop() - p.topMargin;
            int end = horizontal ? child.getRight() + p.rightMargin : child.getBottom() + p.bottomMargin;
            int offset = horizontal ? view.getScrollX() : view.getScrollY();
            int size = horizontal ? view.getWidth() : view.getHeight();
            int to = start < offset ? start : end > offset + size ? end - size : offset;
            view.scrollTo(horizontal ? to : 0, horizontal ? 0 : to);
        });
    }

    /** Item views' layout parameters (with margins). */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Binds the item's holder again. */
        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.rebind(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        abstract boolean isHorizontal();
    }

    /** Items change without animation here, so there is nothing to switch. */
    public static class ItemAnimator {
        public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        }
    }
}
