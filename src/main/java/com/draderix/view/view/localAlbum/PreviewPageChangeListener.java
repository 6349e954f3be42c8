/*
 * Keeps the preview activity's current position and selection state in step with the page shown.
 * On each page change it checks the image at that position against selectedImages by imageId, then
 * sets the right-hand image to the checked or unchecked drawable and sets isSelected to match.
 */
package com.draderix.view.view.localAlbum;

import androidx.viewpager.widget.ViewPager;

import com.draderix.view.R;

import unnamed.LocalImageInfo;

public class PreviewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final SystemAlbumPreviewActivity activity;
    //点击后需要的属性
    PreviewPageChangeListener(SystemAlbumPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
        LocalImageInfo imageItem = activity.imageList.get(position);
        for (LocalImageInfo imageInfo : activity.selectedImages) {
            if(imageInfo.imageId.equals(imageItem.imageId)) {
                activity.setRightImage(R.drawable.jr);
                activity.isSelected = true;
                return;
            }
        }

        activity.setRightImage(R.drawable.b5);
        activity.isSelected = false;
    }
}
