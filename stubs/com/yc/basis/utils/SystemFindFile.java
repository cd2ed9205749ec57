// Stand-in for the maker's base library (com.yc.basis): the device's audio files from MediaStore.
package com.yc.basis.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import com.yc.basis.entity.FileEntity;
import com.yc.basis.entrance.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SystemFindFile {
    public static List<FileEntity> getAllMusic() {
        List<FileEntity> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = MyApplication.app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                FileEntity entity = new FileEntity();
                entity.name = cursor.getString(0);
                entity.url = cursor.getString(1);
                entity.size = cursor.getLong(2);
                long seconds = cursor.getLong(3) / 1000;
                entity.time = String.format("%02d:%02d", seconds / 60, seconds % 60);
                list.add(entity);
            }
        }
        return list;
    }
}
