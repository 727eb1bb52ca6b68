/*
 * Shows a full-screen photo viewer that steps through a list of images, with horizontal flings and
 * a "current/total" counter. onCreate sets up the layout and gesture detector, then init reads the
 * ImageInfo from the intent and shows a provisional counter. loadData then fills list_img, either
 * from the info itself or through an asynchronous UserService request. Once the list is set,
 * setDefIndex clamps the 1-based index and draws that image. After that, onTouchEvent passes
 * touches to the detector, whose onFling calls changeIndex to move one step.
 */
package com.midato.client.activity.photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.ImageInfo;
import com.midato.client.service.UserService;
import com.midato.client.utils.ViewUtil;

import java.util.List;

public class PhotoActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    BaseClass baseClass;
    UserService userService;

    Activity self;
    View btn_back;
    View view_photo;
    ImageView img_image;
    TextView txt_index;
    /**
     * Position in list_img counted from 1, so the image shown is list_img.get(index - 1).
     */
    int index = 1;
    ImageInfo info;
    /**
     * Stays null until loadData assigns it, and changeIndex ignores flings while it is null.
     */
    List<ImageInfo> list_img;

    int lastX;
    GestureDetector detector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo);
        self = this;
        baseClass = (BaseClass) self.getApplicationContext();
        // The activity is both the context and the listener, and it receives touches only through
        // onTouchEvent.
        detector = new GestureDetector(this, this);
        initView();
        init();
    }

    void init() {

        if (getIntent().hasExtra(BaseConfig.ImageInfoKey)) {
            info = (ImageInfo) getIntent().getSerializableExtra(
                    BaseConfig.ImageInfoKey);
        } else {
            // finish() does not end this method, so execution continues to the null check below,
            // which returns before info is dereferenced.
            self.finish();
        }

        if (info == null) {
            self.finish();
            return;
        }
        // Until the list arrives, the counter shows "start/childCount" and no image is drawn.
        setDefIndex(false);
        // Must be set before loadData, which uses it for non-img types.
        userService = baseClass.getUserService();

        loadData();

    }

    void initView() {
        btn_back = self.findViewById(R.id.btn_back);
        txt_index = (TextView) self.findViewById(R.id.txt_index);
        img_image = (ImageView) self.findViewById(R.id.img_image);
        view_photo = self.findViewById(R.id.view_photo);
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        self.finish();
                        break;
                }
            }
        };
        btn_back.setOnClickListener(click);
    }

    void loadData() {
        // Img types carry their images inline; other types are requested. The listener's failure
        // callbacks are empty, so on failure the provisional counter stays and no image is drawn.
        if (info.getImgType() == ImageInfo.ImgType.img) {
            list_img = info.getListimages();
            setDefIndex(true);
        } else {
            userService.getImageByImageList(self, info,
                    new UserService.ImageListRequestListen() {

                        @Override
                        public void success(List<ImageInfo> data) {
                            list_img = data;
                            setDefIndex(true);
                        }

                        @Override
                        public void noWeb() {

                        }

                        @Override
                        public void error(String err) {

                        }

                        @Override
                        public void error(RequestErrInfo info) {

                        }

                        @Override
                        public void complete() {

                        }

                        @Override
                        public void errorFinal() {

                        }
                    });
        }


    }

    /**
     * islast true steps to the next image and false to the previous one.
     */
    void changeIndex(boolean islast) {
        if (list_img == null) {
            return;
        }
        if (islast) {
            index++;
        } else {
            index--;
        }

        // When the step runs past either end, the index is clamped but nothing is redrawn. For
        // example, with 5 images at 5/5, a forward fling makes index 6, which is reset to 5 while
        // the same image stays.
        if (index < 1) {
            index = 1;
        } else if (index > list_img.size()) {
            index = list_img.size();
        } else {
            if (list_img.size() > 0) {
                txt_index.setText(index + "/" + list_img.size());
                // The URL is the show path, then "!", then ViewUtil's size string for 1024 by 768;
                // the default avatar drawable is the placeholder.
                ViewUtil.setImage(self,
                        R.drawable.default_avatar_100_100,
                        list_img.get(index - 1).getShowPath() + "!"
                                + ViewUtil.getImageSize(self, 1024, 768), img_image);


            } else {
                index = 1;
                txt_index.setText(index + "/" + 0);
            }
        }
    }

    /**
     * load false runs before the list exists and uses the intent's index with info's child count;
     * load true runs once list_img is set.
     */
    void setDefIndex(boolean load) {
        if (!load) {
            // The photo to start at, counted from 1; the first one unless the intent names one.
            index = getIntent().getIntExtra(BaseConfig.PhotoIndexKey, 1);
            txt_index.setText(index + "/" + info.getChildCount());
        } else {
            if (list_img.size() > 0) {
                // Clamps an index from the intent into the list. For example, an index of 8 with 5
                // images gives min(8, 5) = 5 and shows 5/5, while an index of 0 becomes 1.
                index = Math.max(1, Math.min(index, list_img.size()));
                txt_index.setText(index + "/" + list_img.size());
                ViewUtil.setImage(self,
                        R.drawable.default_avatar_100_100,
                        list_img.get(index - 1).getShowPath() + "!"
                                + ViewUtil.getImageSize(self, 1024, 768), img_image);


            } else {
                index = 1;
                txt_index.setText(index + "/" + 0);
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float minMove = 120.0F;// 最小滑动距离
        float minVelocity = 0;// 最小滑动速度
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();

        // A finger moving more than 120 pixels leftward advances, for example from beginX 400 to
        // endX 250, a distance of 150. Since the minimum speed is 0, any nonzero horizontal
        // velocity counts. Rightward moves go back, and vertical flings change nothing.
        if (beginX - endX > minMove && Math.abs(velocityX) > minVelocity) {
            changeIndex(true);

            // 向左滑
        } else if (endX - beginX > minMove && Math.abs(velocityX) > minVelocity) {
            changeIndex(false);
            // 向右滑
        } else if (beginY - endY > minMove && Math.abs(velocityY) > minVelocity) {
            // 向上滑
        } else if (endY - beginY > minMove && Math.abs(velocityY) > minVelocity) {
            // 向下滑
        }

        // Returns false whether or not the fling changed the image.
        return false;
    }

}
