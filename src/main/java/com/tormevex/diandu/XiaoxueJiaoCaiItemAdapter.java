/*
 * Renders TataActicle items in three row layouts: category header rows, baike items whose target
 * parses as a video, and all other items. createView and getItemViewType apply the same two checks
 * in the same order, so a recycled view always matches its row's type. getView binds the title,
 * subtitle, category, image and view-count text into whichever of those views the layout contains,
 * and skips views the layout lacks. Header titles go through categoryLabelMap and fall back to the
 * raw key.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueJiaoCaiItemAdapter extends ArrayAdapter<TataActicle> {

    private List<TataActicle> items;
    /**
     * Maps header keys to display labels for category rows. The contents are set in the
     * constructor.
     */
    Map<String, String> categoryLabelMap = new HashMap<String,String>();

    public XiaoxueJiaoCaiItemAdapter(Context context, List<TataActicle> adds) {
        super(context, 0);
        items = adds;
        categoryLabelMap.put("listen","我的听力");
        categoryLabelMap.put("baike","我的百科");
        categoryLabelMap.put("read","我的阅读");
        categoryLabelMap.put("radio","我的电台");
        categoryLabelMap.put("book","我的图书");
    }

    /**
     * The count comes from the adapter's own list, since super is given no data.
     */
    public int getCount() {
        return items.size();
    }

    public TataActicle getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Replaces the contents of the list given to the constructor, then redraws.
     */
    public void addAll(List<TataActicle> adds) {
        items.clear();
        items.addAll(adds);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle item = items.get(position);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View v ;
        if (isCategoryLabel(item)){
            v = layoutInflater.inflate(R.layout.diandu_tata_category, parent, false);
        }else if (isVideo(item)){
            v = layoutInflater.inflate(R.layout.diandu_tata_img_row, parent, false);
        }else{
            v= layoutInflater.inflate(R.layout.xiaoxue_jiaocai_unit_row, parent, false);
        }
        return v;
    }

    /**
     * Returns 0 for a header, 1 for a video, 2 for anything else, and -1 for an out-of-range
     * position. The valid values stay below getViewTypeCount, which is 3.
     */
    public int getItemViewType(int position) {
        int itemType = -1;
        if (position >= 0 && position < getCount()) {
            TataActicle item = items.get(position);
            if (isCategoryLabel(item)){
                itemType = 0;
            }else if (isVideo(item)){
                itemType = 1;
            }else{
                itemType = 2;
            }
        }
        return itemType;
    }

    /**
     * Only baike items can be videos. Their target is treated as a map and converted to a
     * BaikeActicle. Any exception, including a target that is not a Map, counts as not a video.
     */
    private boolean isVideo(TataActicle item){
        if (item.isBike()){
            try{
                BaikeActicle baike = ReflectionUtil.fillObjectByReflect(BaikeActicle.class,(Map<String,Object>)item.getTarget());
                if (baike.isVideoType())
                    return true;
                else
                    return false;

            }catch(Exception e){
                return false;
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle item) {
        // An id of -1 marks a header row. longValue() requires every item to have a non-null id.
        return item.getId().longValue() == -1l;
    }

    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Example: "read" gives "我的阅读", while an unmapped key such as "music" is shown as is.
     */
    private String getCategoryLabel(String key){
        String val = categoryLabelMap.get(key);
        if (val == null)
            return key;
        return val;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TataActicle item = getItem(position);
        ViewHolder viewHolder;

        View itemView = convertView;
        if (itemView == null) {
            itemView = createView(position, parent);
            viewHolder = new ViewHolder();
            if (itemView != null) {
                viewHolder.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) itemView.findViewById(R.id.title);
                viewHolder.category = (TextView) itemView.findViewById(R.id.category);

                // The typeface is applied only when the row is first inflated; recycled rows keep
                // it. When a typeface is set, every layout is assumed to have a title view,
                // because that call has no null check.
                Typeface typeface = ETApplication.getTypeFace();
                if (typeface != null) {
                    if (viewHolder.subtitle != null)
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                viewHolder.mainimage = (ImageView) itemView.findViewById(R.id.mainimage);
                viewHolder.desc = (TextView) itemView.findViewById(R.id.desc);
                itemView.setTag(viewHolder);
            }

        }

        if (itemView != null) {
            viewHolder = (ViewHolder) itemView.getTag();
            if (viewHolder.title != null) {
                if (isCategoryLabel(item)){
                    viewHolder.title.setText(getCategoryLabel(item.getTitle()));
                }else{
                    viewHolder.title.setText(item.getTitle());
                }
            }

            if (viewHolder.subtitle != null) {
                // Non-baike rows show their subtitle and limit the title to one line. Baike rows
                // blank the subtitle, so recycled text is cleared, and allow two title lines.
                if (!item.isBike()){
                    viewHolder.subtitle.setText(item.getSubtitle());
                    //如果没有subtitle,再让title显示2行
                    if (viewHolder.title != null) {
                        viewHolder.title.setMaxLines(1);
                    }

                }else{
                    if (viewHolder.title != null) {
                        viewHolder.title.setMaxLines(2);
                    }
                    viewHolder.subtitle.setText("");
                }
            }

            if (viewHolder.category != null && item.getTypeName() != null) {
                viewHolder.category.setText(item.getTypeName());
            }

            if (viewHolder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                // The image is bound only for a non-empty URL, with the 2dp value converted to
                // pixels for the current screen.
                ImageManager.bindCircleImage(viewHolder.mainimage, item.getImgUrl(), DensityUtil.dip2px(getContext(), 2.0F));
            }

            if(viewHolder.desc != null){
                viewHolder.desc.setText(item.toViewTimesStr());
            }
        }

        return itemView;
    }


    /**
     * getView fills only title, subtitle, category, mainimage and desc; the other fields stay
     * null.
     */
    class ViewHolder {
        TextView title;
        TextView desc;
        TextView downloadProgress;
        TextView category;
        TextView dateText;
        ImageView downloadBtn;
        ImageView readedIcon;
        TextView numText;

        TextView subtitle;
        ImageView mainimage;

        View topSeparator;
    }


}
