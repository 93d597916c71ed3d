/*
 * Prepares an outgoing image message for upload: it picks an attachment id, writes the upload file
 * and the thumbnail under a group folder, and records the upload path, size, width and height on
 * the XMessage. fillImageFileData sets the id and attachment type, then calls realSetImageData,
 * which takes one of four routes: message type 5, a message flagged to send the original, a GIF,
 * or an ordinary image that is decoded, scaled and recompressed. Every file is named by the path
 * helpers as attachId plus an optional "_Small" suffix plus the original's extension, and
 * setUploadImageFile records whichever file becomes the upload. The XMessage is the only shared
 * state, and its id must be set before any file is created because every path is built from it.
 */
package com.cyroza.im.manager.mutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.utils.Utils;

import java.io.File;
import java.io.IOException;

public class FillImageMsgUtils {

    public static final String MIDDLE_IMAGE_FILE_NAME_POSTFIX = "_Middle";

    /**
     * 缩略图文件名后缀
     */
    public static final String SMALL_IMAGE_FILE_NAME_POSTFIX = "_Small";


    /*大图：短边目标像素1080*/
    private static final int BIG_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL = 1080;

    /*大图：压缩目标文件大小600k*/
    private static final int BIG_COMPRESS_IMAGE_FILE_TARGET_SIZE = 600;


    /*长图：短边目标像素720*/
    private static final int OVER_LENGTH_BIG_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL = 720;

    /*长图：压缩目标文件大小上限*/
    private static final int OVER_LENGTH_BIG_COMPRESS_IMAGE_FILE_TARGET_SIZE = 1800;


    /*缩略图：长边目标像素720*/
    private static final int SMALL_COMPRESS_IMAGE_LONG_SIDE_TARGET_PIXEL = 720;
    /*缩略图：最大宽高：短边取480*/
    private static final int SMALL_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL = 480;
    /*缩略图：压缩目标文件大小80K*/
    private static final int SMALL_COMPRESS_IMAGE_FILE_TARGET_SIZE = 80;


    /**
     * 功能描述: 填充图片消息类型公用基础数据（原图、大图、缩略图、宽、高等）<br>
     *
     * @param xMessage 图片消息类型的xMessage对象
     * @return false 失败 true 成功
     */
    public static boolean fillImageFileData(XMessage xMessage) {
        if (xMessage == null) {
            return false;
        }
        String attachId;
        // For type 5 the id is the original's file name with every ".jpg" removed, e.g.
        // "/x/abc.jpg" gives "abc"; all other types get a fresh Utils.uuid().
        if (xMessage.getMsgType() == 5) {
            //gif表情：以原图文件名（去掉.jpg）作为AttachId
            String originalPath = xMessage.getOriginalPath();
            attachId = originalPath.substring(originalPath.lastIndexOf("/") + 1).replace(".jpg", "");
        } else {
            //common图片消息
            attachId = Utils.uuid();
        }
        xMessage.setAttachId(attachId);
        // Only types 3 and 5 set an attachment type, and only type 3 also uses the id as the
        // attachment name; other types keep whatever the message already holds.
        switch (xMessage.getMsgType()) {
            case 3:
                xMessage.setAttachType(3);
                xMessage.setAttachName(attachId);

                break;
            case 5:
                //gif表情
                xMessage.setAttachType(5);
                break;
            default:
                break;
        }
        boolean isFillUploadImageData = realSetImageData(xMessage);
        String filePath = xMessage.getAttachUrl();
        // All three conditions must hold: every file step succeeded, the upload path stored by
        // setUploadImageFile points at an existing file, and its recorded size is positive; only
        // then is the upload time stamped.
        if (!isFillUploadImageData || !FileUtils.isFileExists(filePath) || xMessage.getAttachSize() <= 0) {
            Logger.e("图片文件压缩填充赋值异常 msgId=" + xMessage.getMsgId());
            return false;
        }
        xMessage.setAttachUploadTime(System.currentTimeMillis());
        return true;
    }


    /**
     * 功能描述: 真正给图片消息的原图、大图、缩略图赋值<br> 
     * @return false 失败 true 成功
     */
    public static boolean realSetImageData(XMessage xMessageTemp) {

        if (xMessageTemp == null) {
            return false;
        }
        String originalPath = xMessageTemp.getOriginalPath();
        if (TextUtils.isEmpty(xMessageTemp.getOriginalPath())) {
            Logger.e("the original path of image file to send is empty please check your code");
            return false;
        }
        if (!isSupportImageType(originalPath)) {
            Logger.e("the type of image file to send is not support by IM-SDK,support type include jpg、jpeg、gif、png、bmp、tif、webp ");
            return false;
        }
        boolean isLargeImageFileCreateSuccess = false;
        boolean isSmallImageFileCreateSuccess = false;
        File fileTempLargeImage;
        // Type 5: the id is recomputed the same way fillImageFileData does it; the recompressed
        // thumbnail becomes the upload file, while the copy of the original only has to be
        // non-null.
        if (5 == xMessageTemp.getMsgType()) {   //处理gif表情
            String uuid = originalPath.substring(originalPath.lastIndexOf("/") + 1).replace(".jpg", "");
            xMessageTemp.setAttachId(uuid);

            File fileGifSmallImage = createSmallImage(xMessageTemp);

            fileTempLargeImage = copyOriginalImage(xMessageTemp);

            isLargeImageFileCreateSuccess = fileTempLargeImage != null;
            isSmallImageFileCreateSuccess = setUploadImageFile(xMessageTemp, fileGifSmallImage);

        } else if (xMessageTemp.getAttachOrigiImg()) {
            // 处理原图
            fileTempLargeImage = copyOriginalImage(xMessageTemp);
            // Send-original route: the byte copy of the original is uploaded and the thumbnail
            // only has to exist; createSmallImage also sets width and height from the thumbnail
            // bitmap.
            File fileTempSmallImage = createSmallImage(xMessageTemp);

            isLargeImageFileCreateSuccess = setUploadImageFile(xMessageTemp, fileTempLargeImage);
            isSmallImageFileCreateSuccess = fileTempSmallImage != null;
        } else if (FileUtils.isGifFileByFileType(xMessageTemp.getOriginalPath()) || FileUtils.isGifFileByFile(xMessageTemp.getOriginalPath())) {     //处理gif图片
            // 预览大图和上传大图赋值原图路径
            fileTempLargeImage = copyOriginalImage(xMessageTemp);

            // 生成缩略图
            isSmallImageFileCreateSuccess = setSmallGifImage(xMessageTemp);
            // GIF route, chosen by extension or by the header and trailer check: the thumbnail is
            // a byte copy of the whole original with the "_Small" suffix, and the upload is the
            // full copy of the original.
            isLargeImageFileCreateSuccess = setUploadImageFile(xMessageTemp, fileTempLargeImage);
        } else {

            File fileTempSmallImage = createSmallImage(xMessageTemp);

            // 生成大图
            final boolean isOverLengthImage = ImageUtils.isOverLengthImage(originalPath);
            // Over-length images are decoded with the 720 constant and get a size target scaled by
            // their length ratio; the rest use 1080 and a fixed 600 target.
            fileTempLargeImage = isOverLengthImage ? createOverLengthImage(xMessageTemp) : createBigImage(xMessageTemp);

            isLargeImageFileCreateSuccess = setUploadImageFile(xMessageTemp, fileTempLargeImage);
            isSmallImageFileCreateSuccess = fileTempSmallImage != null;
        }

        // Both files must be produced; if either step fails the result is false, and
        // fillImageFileData then rejects the message.
        return isSmallImageFileCreateSuccess && isLargeImageFileCreateSuccess;
    }

    /**
     * 发送gif图片功能。发送时大图使用原图，小图也直接拷贝原图
     *
     * @param xMessage 缓存消息
     * @return 返回结果
     */
    private static boolean setSmallGifImage(XMessage xMessage) {

        // The target is "<group folder>/<attachId>_Small.<ext>"; forcedCopy replaces a thumbnail
        // left by an earlier attempt, and the int result of copyFile is not checked here.
        String smallFilePath = getImageSavePath(xMessage, xMessage.getAttachId(), SMALL_IMAGE_FILE_NAME_POSTFIX);
        try {
            FileUtils.copyFile(xMessage.getOriginalPath(), smallFilePath, true);
            // Width and height come from the original's bounds, so the message records the full
            // GIF dimensions rather than a scaled size.
            BitmapFactory.Options options = ImageUtils.getBitmapOptionsNotRealLoadImage(xMessage.getOriginalPath());
            if (options != null) {
                xMessage.setAttachWidth(options.outWidth);
                xMessage.setAttachHeight(options.outHeight);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("拷贝文件 io异常:" + e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * 功能描述: 给出要上传的大图文件，该方法给图片消息实体xMessage.setAttachUrl、xMessage.setAttachSize赋值<br> 
     * @param xMessage 缓存消息
     * @param fileTempLargeImage 拷贝后的文件
     */
    private static boolean setUploadImageFile(XMessage xMessage, File fileTempLargeImage) {
        // A missing or zero-length file counts as failure; this is how a failed copyFile (result
        // 0, no exception) shows up to the callers.
        if (fileTempLargeImage == null || !fileTempLargeImage.exists() || fileTempLargeImage.length() <= 0) {
            return false;
        }
        // 基础信息
        xMessage.setAttachUrl(fileTempLargeImage.getAbsolutePath());
        xMessage.setAttachSize((int) fileTempLargeImage.length());
        return true;
    }

    /**
     * 拷贝原图至缓存目录
     */
    private static File copyOriginalImage(XMessage xMessage) {
        // Copies the original byte for byte to "<group folder>/<attachId>.<ext>"; the File is
        // returned whatever copyFile returned, so existence and length are checked later.
        String filePath = getImageSavePath(xMessage, xMessage.getAttachId(), "");
        try {
            FileUtils.copyFile(xMessage.getOriginalPath(), filePath, true);
            return new File(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("拷贝文件 io异常:" + e.getMessage());
            return null;
        }
    }

    private static File createBigImage(XMessage xMessage) {
        if (xMessage == null) {
            return null;
        }
        String attachId = xMessage.getAttachId();

        String originalPath = xMessage.getOriginalPath();
        Bitmap bitmap = getBigBitmap(originalPath);

        String largeImageSavePath = getBigImageSavePath(xMessage, attachId);

        return ImageUtils.compressAndSaveBitmapToFile(bitmap, largeImageSavePath, BIG_COMPRESS_IMAGE_FILE_TARGET_SIZE);
    }

    private static File createOverLengthImage(XMessage xMessage) {
        if (xMessage == null) {
            return null;
        }
        String attachId = xMessage.getAttachId();
        String originalPath = xMessage.getOriginalPath();

        Bitmap bitmap = getOverLengthBitmap(originalPath);

        String largeImageSavePath = getBigImageSavePath(xMessage, attachId);
        float multiplyingPower = ImageUtils.getOverLengthImageMultiplyingPower(originalPath);
        // Scales the 600 target by the length ratio and by the area ratio (720/1080)^2 ≈ 0.444;
        // e.g. a ratio of 3 gives 3 × 600 × 0.444 = 800, and any ratio from about 6.75 up reaches
        // the 1800 cap below.
        int compressTargetSize = (int) (multiplyingPower * BIG_COMPRESS_IMAGE_FILE_TARGET_SIZE * (float) Math.pow(OVER_LENGTH_BIG_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL / (double) BIG_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL, 2));
        if (compressTargetSize >= OVER_LENGTH_BIG_COMPRESS_IMAGE_FILE_TARGET_SIZE) {
            compressTargetSize = OVER_LENGTH_BIG_COMPRESS_IMAGE_FILE_TARGET_SIZE;
        }

        return ImageUtils.compressAndSaveBitmapToFile(bitmap, largeImageSavePath, compressTargetSize);
    }

    /**
     * 生成缩略图文件并记录宽高
     */
    private static File createSmallImage(XMessage xMessage) {
        // Needs the attachment id to name the file, which is why fillImageFileData sets the id
        // before realSetImageData runs.
        if (xMessage == null || TextUtils.isEmpty(xMessage.getAttachId())) {
            return null;
        }
        String attachId = xMessage.getAttachId();
        String originalPath = xMessage.getOriginalPath();
        Bitmap bitmap = getSmallBitmap(originalPath);
        if (bitmap == null) {
            return null;
        }
        String smallImageSavePath = getSmallImageSavePath(xMessage, attachId);
        // These are the thumbnail bitmap's dimensions, not the original's, and they overwrite any
        // width and height already on the message.
        xMessage.setAttachWidth(bitmap.getWidth());
        xMessage.setAttachHeight(bitmap.getHeight());
        return ImageUtils.compressAndSaveBitmapToFile(bitmap, smallImageSavePath, SMALL_COMPRESS_IMAGE_FILE_TARGET_SIZE);
    }

    /**
     * @param originalPath 文件原始路径
     * @return 返回对应的压缩格式
     */
    private static Bitmap.CompressFormat getCompressFormat(String originalPath) {
        String postfixString = FileUtils.getFilePostfixString(originalPath);
        return ImageUtils.getBitmapCompressType(postfixString);
    }

    /**
     * 获取大图文件存储路径
     *
     * @param xMessage   文件对应的消息实体，
     * @param attachName 文件名称
     * @return 大图文件的真实存储路径
     */
    private static String getBigImageSavePath(XMessage xMessage, String attachName) {
        // Builds the same path as getImageSavePath with an empty suffix, which is also where
        // copyOriginalImage writes; each route writes only one of the two files.
        return getImageSavePath(xMessage.getGroupId(), attachName, xMessage.getOriginalPath(), "");
    }

    /**
     * 获取缩略图文件存储路径
     *
     * @param xMessage   文件对应的消息实体，
     * @param attachName 文件名称
     * @return 缩略图文件的真实存储路径
     */
    private static String getSmallImageSavePath(XMessage xMessage, String attachName) {
        return getImageSavePath(xMessage, attachName, SMALL_IMAGE_FILE_NAME_POSTFIX);
    }

    /**
     * 功能描述: 获取动态配置的本地存储路径 <br>
     *
     * @param xMessage 消息实体对象
     * @param fileName 文件名
     * @param suffix   缩略图 传SMALL_IMAGE_FILE_NAME_POSTFIX标志常量，原图和大图传""
     */
    private static String getImageSavePath(XMessage xMessage, String fileName, String suffix) {
        return getImageSavePath(xMessage.getGroupId(), fileName, xMessage.getOriginalPath(), suffix);
    }

    /**
     * Example: group folder F, attachId "abc", suffix "_Small" and original "/sd/p.PNG" give
     * "F/abc_Small.png"; an original with no extension gets ".jpeg".
     */
    private static String getImageSavePath(String groupType, String fileName, String originalPath, String suffix) {
        String groupFolderPath = ImFilePathUtils.getGroupFolderPath(groupType);
        String extension = FileUtils.getFilePostfixString(originalPath, "jpeg");//后缀默认为jpeg
        return groupFolderPath + File.separator
                + fileName
                + suffix
                + "."
                + extension;
    }

    /**
     * 超长图压缩bitmap方法
     *
     * @param originalPath 文件原始路径
     * @return 返回超长文件对应的bitmap实体
     */
    public static Bitmap getOverLengthBitmap(String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            return null;
        }
        //超长图压缩
        Bitmap bitmap = ImageUtils.getBitmapFromFile(originalPath,
                OVER_LENGTH_BIG_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL);   //指定具体的宽和高可以按比例缩小；经验值为720;宽/高 暂时按照这种策略设置
        return bitmap;
    }

    /**
     * 大图压缩bitmap方法
     *
     * @param originalPath 文件原始路径
     * @return 返回大图对应的bitmap实体，通过以传入的经验值指定宽来实现按比例缩小
     */
    public static Bitmap getBigBitmap(String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            return null;
        }
        //大图压缩
        Bitmap bitmap = ImageUtils.getBitmapFromFile(originalPath,
                BIG_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL);   //指定具体的宽和高可以按比例缩小；经验值为1080;宽/高 暂时按照这种策略设置
        return bitmap;
    }

    /**
     * 缩略图压缩bitmap方法
     *
     * @param originalPath 文件原始路径
     * @return bitmap 返回通过原始bitmap处理过的缩略图bitmap
     */
    public static Bitmap getSmallBitmap(String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            return null;
        }
        //缩略图压缩
        Bitmap bitmap = ImageUtils.getBitmapFromFile(originalPath,
                SMALL_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL);   //指定具体的宽和高可以按比例缩小；经验值为480;宽/高 暂时按照这种策略设置

        if (bitmap == null) {
            Logger.e("error:bitmap get from file is null,please check the code before");
            return null;
        }
        // Replaces the decoded bitmap with a thumbnail bounded by the 480 short-side and 720
        // long-side constants; the decoded bitmap is not referenced afterwards.
        bitmap = ImageUtils.extractThumbnailRecycleInput(bitmap, SMALL_COMPRESS_IMAGE_SHORT_SIDE_TARGET_PIXEL, SMALL_COMPRESS_IMAGE_LONG_SIDE_TARGET_PIXEL);
        return bitmap;
    }

    /**
     * 功能描述:判断文件是否是图片类型 <br>
     * @param originalPath 文件原始路径
     * @return true 是图片类型 false 不是图片类型
     */
    public static boolean isSupportImageType(String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            return false;
        }
        String postfixString = FileUtils.getFilePostfixString(originalPath);
        // Matches the lowercased extension, so "PNG" and "Jpg" pass, while "tiff" or a path with
        // no dot (which gives an empty string) falls to default.
        switch (postfixString){
            case "jpg" :
            case "jpeg" :
            case "gif" :
            case "png" :
            case "bmp" :
            case "tif" :
            case "webp" :
                return true;
            default:
                return false;
        }
    }
}
