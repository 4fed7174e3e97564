/*
 * Profile edit screen for nickname and avatar. An image taken by camera or picked from the gallery
 * is cropped into imageFile, shown as a preview and uploaded on a background thread through
 * UploadImageRunnable; submitUser then sends the trimmed nickname and uploadedImageUrl to
 * UserManager.modifyUser. imagePending together with uploadedImageUrl tells submitUser whether an
 * upload is still outstanding, and showMessage and hideProgress post work to the main-thread
 * handler so code on other threads can reach the UI.
 */
package com.tormevex.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.publish.util.ImageSelector;
import com.tormevex.publish.view.ImageSelectorListener;
import com.tormevex.publish.view.PublishImageSelector;

import java.io.File;
import java.util.HashMap;

public class UserEditActivity extends ETActivity implements ImageSelectorListener {
    
    PublishImageSelector imageSelector;
    View bgPanel;
    ImageView bookImage;
    private ImageView addBookImage;
    private EditText contentEdit;
    /**
     * One target file per screen, named in onCreate; the camera writes to it and each crop
     * overwrites it.
     */
    protected File imageFile;

    /**
     * These request codes separate the three results that onActivityResult handles.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    
    ProgressDialog progressDialog = null;

    private Handler handler = new Handler();
    
    /**
     * Reset to 0 at the start of each uploadImage call.
     */
    int uploadCount = 0;
    private String imagePath = null;
    String uploadedImageUrl = null;
    
    /**
     * Set true once a cropped image is ready; while uploadedImageUrl is still null it makes
     * submitUser restart the upload instead of saving.
     */
    private boolean imagePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserResources.LayoutRes.user_edit);
        
        
        imageFile = new File(ImageSelector.getImageDir(this), ImageSelector.createImageName());

        
		bgPanel = findViewById(UserResources.IdRes.bgPanel);
        imageSelector = (PublishImageSelector) findViewById(UserResources.IdRes.lv_choose_image);
        imageSelector.setImageSelectorActionListener(this);
        
		this.findViewById(UserResources.IdRes.submitBtn).setOnClickListener(new UserSubmitClickListener(this));
        contentEdit = (EditText) findViewById(UserResources.IdRes.content);
        addBookImage = (ImageView) findViewById(UserResources.IdRes.addBookImage);
        addBookImage.setOnClickListener(new ShowImageSelectorClickListener(this));
        bookImage = (ImageView) findViewById(UserResources.IdRes.bookImage);
        
        progressDialog = new ProgressDialog(this);
        bgPanel.setOnClickListener(new HideImageSelectorClickListener(this));
        loadUserInfo();
    }
    
    private void loadUserInfo(){
    	// Prefills from the logged-in user if there is one: the nickname with the cursor at its
    	// end, and the avatar bound from its URL; null fields leave the layout as it is.
    	UserInfo2 userInfo = UserManager.getInstance().getLoginUser();
    	if(userInfo != null){
    		if(userInfo.getNickname() != null){
    			contentEdit.setText(userInfo.getNickname());
    			contentEdit.setSelection(contentEdit.getText().length());
    		}
    		if(userInfo.getAvatarUrl() != null){
    			ImageManager.bindImage(bookImage, userInfo.getAvatarUrl());
    		}
    	}
    }
    
    public void showImageSelector() {
        imageSelector.setVisibility(View.VISIBLE);
        bgPanel.setVisibility(View.VISIBLE);
        ImageSelector.showSelector(this, imageSelector);
    }

    final void submitUser() {
        String content = contentEdit.getText().toString();
        
        if (content == null || content.trim().length() < 1) {
            ToastUtils.show("请填写昵称");
        } else {
        	// A chosen image whose URL has not arrived blocks saving, shows a wait message and
        	// starts a new upload. With no image chosen imagePending stays false, so modifyUser
        	// gets a null image URL.
        	if(uploadedImageUrl == null && imagePending){
        		ToastUtils.show("正在上传图片，请稍等");
        		uploadImage();
        	} else {
                UserManager.getInstance().modifyUser(
                		content.trim(), uploadedImageUrl,
                		new ModifyUserListener(this,content));
        	}
        }
    }
    
    @Override
    public void onPhotoTake() {
        ImageSelector.takePhoto(this, Uri.fromFile(imageFile), REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onImageSelect() {
        ImageSelector.pickImage(this, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onImageCancel() {
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, gallery or crop leaves the selector
        // panels visible.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_TAKE_PHOTO: /* 拍摄图片 */
                // Source and destination are the same file, so the crop replaces the photo in
                // place.
                ImageSelector.cropImage(this, imageFile.getAbsolutePath(), 
                        imageFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
                break;
            case REQUEST_PICK_IMAGE: /* 选择图片 */
                // A gallery result without a data Uri starts no crop, though the panels are still
                // hidden below.
                if (data.getData() != null) {
                    ImageSelector.cropImage(this, data.getData(), 
                            imageFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
                }
                break;
            case REQUEST_CROP_IMAGE: /* 裁剪 */
                // The cropped file is read back; only a decodable bitmap updates the preview,
                // swaps the add icon for the remove icon, records imagePath and starts the upload.
                if (imageFile != null) {
                    Bitmap bitmap = ImageUtils.readBitMapByFile(this, imageFile.getAbsolutePath());
                    if (bitmap != null) {
                        bookImage.setVisibility(View.VISIBLE);
                        bookImage.setImageBitmap(bitmap);
                        addBookImage.setImageResource(UserResources.DrawableRes.ruser_removeitem);
                        imagePath = imageFile.getAbsolutePath();
                        imagePending = true;
                        uploadImage();
                    }
                }
                break;
            }
            
            bgPanel.setVisibility(View.GONE);
            imageSelector.setVisibility(View.GONE);
        }
    }
    
    
    final void showMessage(String msg){
    	// Posting to the handler lets code on the upload thread show a message on the UI thread.
    	handler.post(new ShowMessageRunnable(this,msg));
    }

    
	/**
	 * Needs imagePath from a finished crop, otherwise only a toast appears. The upload runs on a
	 * new Thread with an empty parameter map and a File built from imagePath; an exception while
	 * starting it is printed and hideProgress is posted.
	 */
	public void uploadImage(){
        try {
        	if(imagePath == null){
            	ToastUtils.show("图片不能为空");
            } else {
            	uploadCount = 0;
            	File imageFile = new File(imagePath);
            	HashMap<String, String> params = new HashMap<String,String>();
            	
            	new Thread(new UploadImageRunnable(this,params,imageFile)).start();
            }
        } catch(Exception e){
        	e.printStackTrace();
        	hideProgress();
        }
	}
    
    final void hideProgress(){
    	handler.post(new HideProgressRunnable(this));
    }
    
    Handler callbackHandler = new Handler();

    @Override
    protected void onResume() {
    	super.onResume();
    }
    

}
