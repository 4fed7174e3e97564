/*
 * Photo picker panel with two faces: a menu to take a photo, pick from the album or cancel, and a
 * result face showing the chosen bitmap with a close button. Whether a bitmap is set decides the
 * face. updatePanels shows the result and calls the marker's show when a bitmap is present, and
 * shows the menu and calls dismiss when it is not. The panel recycles the bitmap it was given when
 * the image is cleared, or when the panel is hidden with recycle set.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevex.publish.PublishResources;

public class PublishImageSelector extends FrameLayout implements View.OnClickListener {
	
	private ImageSelectorListener selectorActionListener;
	private VisibilityToggle imageMarkerListener;
	
	private View menuPanel;
	private View resultPanel;
	private ImageView photoView;
	
	/**
	 * Bitmap on show; once recycleBitmap runs it is recycled here and can no longer be drawn.
	 */
	private Bitmap bitmap;

	public PublishImageSelector(Context context) {
		super(context);
		init();
	}
	
	public PublishImageSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PublishImageSelector(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		if (getBackground() == null) {
			setBackgroundResource(PublishResources.color.white);
		}
		LayoutInflater.from(getContext()).inflate(PublishResources.layout.view_publish_image_selector, this, true);;
		
		findViewById(PublishResources.id.tv_take_photo_panel).setOnClickListener(this);
		findViewById(PublishResources.id.tv_album_panel).setOnClickListener(this);
		findViewById(PublishResources.id.tv_cancel).setOnClickListener(this);
		findViewById(PublishResources.id.im_close_photo).setOnClickListener(this);
		
		resultPanel = findViewById(PublishResources.id.lv_photo_result);
		menuPanel = findViewById(PublishResources.id.lv_photo_menu);
		photoView = (ImageView) findViewById(PublishResources.id.im_photo);
	}

	public void setImageSelectorActionListener(ImageSelectorListener listener) {
		this.selectorActionListener = listener;
	}
	
	public void setImageMarkerListener(VisibilityToggle listener) {
		this.imageMarkerListener = listener;
	}
	
	public void showSelector() {
		setVisibility(View.VISIBLE);
		updatePanels();
	}
	
	/**
	 * With recycle false the bitmap stays, so showSelector() later goes straight back to the
	 * result face.
	 */
	public void hideSelector(boolean recycle) {
		setVisibility(View.GONE);
		if (recycle) {
			recycleBitmap();
		}
	}
	
	public void clearImage() {
		recycleBitmap();
		resultPanel.setVisibility(View.GONE);
	}

	/**
	 * The image view and field are cleared before recycling, so nothing still shows the bitmap
	 * once it is recycled; with no bitmap this only resets the panels to the menu.
	 */
	private void recycleBitmap() {
		Bitmap bmp = bitmap;
		setResult(null);
		if (bmp != null) {
			bmp.recycle();
		}
	}

	public void setResult(Bitmap bitmap) {
		this.bitmap = bitmap;
		photoView.setImageBitmap(this.bitmap);
		updatePanels();
	}

	public Bitmap getResult() {
		return this.bitmap;
	}

	private void updatePanels() {
		if (this.bitmap != null) {
			menuPanel.setVisibility(View.GONE);
			resultPanel.setVisibility(View.VISIBLE);
			if (imageMarkerListener != null) {
				imageMarkerListener.show();
			}
		} else {
			menuPanel.setVisibility(View.VISIBLE);
			resultPanel.setVisibility(View.GONE);
			if (imageMarkerListener != null) {
				imageMarkerListener.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel hides and recycles without calling the listener, while close calls it first and
		// then clears the image.
		ImageSelectorListener listener = selectorActionListener;
		int viewId = v.getId();
		if (viewId == PublishResources.id.tv_take_photo_panel) {
			if (listener != null)
				listener.onPhotoTake();
		} else if (viewId == PublishResources.id.tv_album_panel) {
			if (listener != null)
				listener.onImageSelect();
		} else if (viewId == PublishResources.id.tv_cancel) {
			hideSelector(true);
		} else if (viewId == PublishResources.id.im_close_photo) {
			if (listener != null)
				listener.onImageCancel();
			clearImage();
		}
	}

}
