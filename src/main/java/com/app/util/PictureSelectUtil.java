/*
 * Opens the system content picker for images, and the system viewer for a chosen image, both from
 * the current activity held by RuntimeData. getSelectResult turns the picker's result Intent into
 * LocalMedia items that carry only the URI string as their path. Callers match REQUEST_CODE, or
 * their own code, in onActivityResult before calling getSelectResult.
 */
package com.app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.app.model.RuntimeData;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectUtil {
    public static final int REQUEST_CODE = 15;

    public static void selectImage(int maxCount, boolean showCamera, boolean crop) {
        selectImage(maxCount, showCamera, crop, false, REQUEST_CODE);
    }

    /**
     * maxCount only decides whether multiple selection is allowed, above 1; the result comes back
     * through the given requestCode.
     */
    public static void selectImage(int maxCount, boolean showCamera, boolean crop, boolean compress, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        RuntimeData.getInstance().getCurrentActivity().startActivityForResult(intent, requestCode);
    }

    public static void preview(int position, List<LocalMedia> list) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(list.get(position).getPath()), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        activity.startActivity(intent);
    }

    /**
     * Multiple picks arrive in ClipData and a single pick in getData; null data, or neither of the
     * two, yields an empty list.
     */
    public static List<LocalMedia> getSelectResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) result.add(media(clip.getItemAt(i).getUri()));
        } else if (data.getData() != null) {
            result.add(media(data.getData()));
        }
        return result;
    }

    private static LocalMedia media(Uri uri) {
        LocalMedia media = new LocalMedia();
        media.setPath(uri.toString());
        return media;
    }
}
