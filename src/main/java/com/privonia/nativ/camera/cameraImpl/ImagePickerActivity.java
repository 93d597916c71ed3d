/*
 * Runs the system content picker, with an optional camera entry, under the settings held in the
 * ImagePicker singleton, and returns the paths of cache copies of what was chosen. onCreate builds
 * and launches the chooser once. onActivityResult prefers a non-empty camera photo; otherwise it
 * gathers the picked URIs, filters them by GIF, kind and count, and copies each into the cache's
 * picked folder through copy. A cancelled result, or one without data, is returned as
 * RESULT_CANCELED.
 */
package com.privonia.nativ.camera.cameraImpl;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.privonia.nativ.core.utils.XEngineProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the system picker with the {@link ImagePicker} settings and answers its caller with local
 * copies (in the cache) of the picked items under {@link ImagePicker#EXTRA_SELECT_ITEMS}.
 */
public class ImagePickerActivity extends Activity {

    private static final int PICK = 1;
    /** Where the chooser's camera entry writes its photo (in the cache, like the picked copies). */
    private File photo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has its chooser pending, so the chooser is not launched
        // twice.
        if (savedInstanceState != null) {
            return;
        }
        ImagePicker picker = ImagePicker.getInstance();
        List<String> types = new ArrayList<>();
        if (picker.showImage) types.add("image/*");
        if (picker.showVideo) types.add("video/*");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(types.size() == 1 ? types.get(0) : "*/*");
        pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.maxCount > 1);
        Intent chooser = Intent.createChooser(pick, picker.title);
        if (picker.showCamera) {
            // The folder is created first so the camera app can write the timestamped file through
            // the FileProvider URI.
            photo = new File(new File(getCacheDir(), "picked"), "IMG_" + System.currentTimeMillis() + ".jpg");
            photo.getParentFile().mkdirs();
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, XEngineProvider.getProvider(), photo))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)});
        }
        startActivityForResult(chooser, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        // A non-empty photo file means the camera entry was used, so its single path is returned
        // whatever data holds. photo stays null without showCamera.
        if (resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            // the camera entry was taken: its photo is already in the cache
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_ITEMS,
                    new ArrayList<>(Collections.singletonList(photo.getPath()))));
            finish();
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> picked = new ArrayList<>();
        // Multiple picks come as ClipData and a single one as getData. With neither, an empty path
        // list is still returned as RESULT_OK.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        ImagePicker picker = ImagePicker.getInstance();
        ArrayList<String> paths = new ArrayList<>();
        String kind = null;
        for (Uri uri : picked) {
            String type = getContentResolver().getType(uri);
            type = type == null ? "" : type;
            if (picker.filterGif && type.equals("image/gif")) {
                continue;
            }
            // An unknown type counts as an image. Under singleType the first copied item fixes the
            // kind, so a pick of image, video, image keeps both images.
            String itemKind = type.startsWith("video/") ? "video" : "image";
            if (picker.singleType && kind != null && !kind.equals(itemKind)) {
                continue;
            }
            // The cap is checked after the filters, so skipped items don't count against it:
            // maxCount 2 with three acceptable items keeps the first two.
            if (paths.size() >= picker.maxCount) {
                break;
            }
            try {
                paths.add(copy(uri, MimeTypeMap.getSingleton().getExtensionFromMimeType(type)));
                // Set only after a successful copy, so an unreadable item doesn't fix the kind.
                kind = itemKind;
            } catch (IOException e) {
                // an item that can't be read is left out
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_ITEMS, paths));
        finish();
    }

    private String copy(Uri uri, String extension) throws IOException {
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        // createTempFile gives a unique name. The extension derived from the MIME type is left off
        // when it is unknown.
        File file = File.createTempFile("pick", extension == null ? "" : "." + extension, dir);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
