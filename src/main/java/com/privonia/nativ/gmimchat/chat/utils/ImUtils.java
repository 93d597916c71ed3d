/*
 * Helpers for the chat screen that pick a device-brand code, size and load chat images and avatars
 * with Glide, format message timestamps relative to today, and turn bracketed emoticon tokens into
 * inline images using the EmotionUtils table. loadChatImage calls getImageSize on the loaded
 * bitmap to resize the ImageView before showing it. getChattingDateStrFromTimeMillis relies on
 * DateGapUtils for the day checks and on DateTransformUtils for formatting.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.privonia.nativ.gmimchat.chat.dto.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.gmimchat.R;

public class ImUtils {

    /**
     * Date patterns for callers. Several use CJK year, month and day markers, and their M and d
     * fields are not zero-padded.
     */
    public static final String CN_TIME_FORMAT_HH_mm_ss = "HH:mm:ss";
    public static final String CN_TIME_FORMAT_HH_mm = "HH:mm";
    public static final String CN_TIME_FORMAT_M_d = "M月d日";
    public static final String CN_TIME_FORMAT_M_d_HH_mm = "M月d日 HH:mm";
    public static final String CN_TIME_FORMAT_yyyy_M_d_HH_mm = "yyyy年M月d日 HH:mm";
    public static final String CN_TIME_FORMAT_yyyy_M_d_HH_mm_ss = "yyyy年M月d日 HH:mm:ss";
    public static final String EN_TIME_FORMAT_yyyy_M_d_HH_mm_ss = "yyyy-M-d HH:mm:ss";
    public static final String CN_TIME_FORMAT_yyyy_M_d = "yyyy年M月d日";
    public static final String CN_TIME_FORMAT_yyyy_M_d_simple = "yyyy-M-d";

    public static final int SHOW_TIME_TIME_GAP = 60000; // 消息显示时间的间隔

    public static int FetchMobilePhoneInfo() {
        // Compares Build.BRAND case-insensitively and returns the first matching PhoneType. Two
        // branches each accept two brand strings for a single code, and any other brand gives
        // Unknown (-1).
        if (Build.BRAND.equalsIgnoreCase("Meizu"))
            return PhoneType.MeiZu;
        else if (Build.BRAND.equalsIgnoreCase("honor") || Build.BRAND.equalsIgnoreCase("huawei"))
            return PhoneType.HuaWei;
        else if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("redmi"))
            return PhoneType.XiaoMi;
        else if (Build.BRAND.equalsIgnoreCase("vivo"))
            return PhoneType.Vivo;
        else if (Build.BRAND.equalsIgnoreCase("OPPO"))
            return PhoneType.OPPO;
        else
            return PhoneType.Unknown;
    }

    /**
     * 获取图片合适显示的大小。避免因原图过大，在聊天页面列表中显示出来的图片过大
     *
     * @param bitmap 原bitmap
     */
    public static ImageSize getImageSize(Bitmap bitmap) {
        // Fits the longer side within 400 px and raises the shorter side to at least 150 px,
        // keeping the aspect ratio until a clamp is hit, with integer division. For a 1000 x 100
        // image, the wider branch sets width 400 and height 100*400/1000 = 40. Height 100 is below
        // 150, so height becomes 150 and w = 1000*150/100 = 1500, which is over 400, giving 400 x
        // 150. A square image takes the else branch.
        ImageSize imageSize = new ImageSize();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int max = 400;
        int min = 150;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded to JPEG and only its bounds are read back, so the result depends
        // only on the bitmap's width and height.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] datas = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeByteArray returns no bitmap and only fills outWidth
        // and outHeight, so no second pixel buffer is allocated.
        options.inJustDecodeBounds = true;
        // 这个isjustdecodebounds很重要
        BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
        // 获取到这个图片的原始宽度和高度
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;

        // 当宽大于高时，图片有可能长或者扁
        if (picWidth > picHeight) {
            if (picWidth >= max) {
                imageSize.setWidth(max);
                imageSize.setHeight(picHeight * max / picWidth);
            } else {
                imageSize.setWidth(picWidth);
                imageSize.setHeight(picHeight);
            }
            // 继续判断height，必须要防止height过小，导致图片变形过于扁
            if (picHeight < min) {
                imageSize.setHeight(min);
                int w = picWidth * min / picHeight;
                if (w > max) {
                    imageSize.setWidth(max);// 限制最大宽度
                } else {
                    imageSize.setWidth(w);
                }
            }
        } else {
            // 图片有可能高或者宽
            if (picHeight >= max) {
                imageSize.setHeight(max);
                imageSize.setWidth(picWidth * max / picHeight);
            } else {
                imageSize.setHeight(picHeight);
                imageSize.setWidth(picWidth);
            }

            // 继续判断width
            if (picWidth < min) {
                imageSize.setWidth(min);
                int h = picHeight * min / picWidth;
                if (h > max) {
                    imageSize.setHeight(max);
                } else {
                    imageSize.setHeight(h);
                }
            }
        }
        return imageSize;
    }

    /**
     * Loads the URL into a SimpleTarget first, so the view can be resized from the bitmap before
     * display. The ImageView's layout params must be RelativeLayout.LayoutParams, or the cast
     * throws.
     */
    public static void loadChatImage(final Context context, String url, final ImageView imageView) {
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img_failed)
                .error(R.mipmap.default_img_failed);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Only a BitmapDrawable is resized here. A null from getImageSize
                        // makes the next lines throw.
                        if (resource instanceof BitmapDrawable) {
                            ImageSize imageSize = getImageSize(((BitmapDrawable) resource).getBitmap());
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            lp.width = imageSize.getWidth();
                            lp.height = imageSize.getHeight();
                            imageView.setLayoutParams(lp);
                        }
                        // Hands the already loaded drawable back to Glide so it is shown with the
                        // same options. A drawable that is not a BitmapDrawable is shown at the
                        // view's existing size.
                        Glide.with(context)
                                .load(resource)
                                .apply(options)
                                .into(imageView);
                    }
                });
    }

    /**
     * Plain load with the default avatar as both placeholder and error image, and no resizing.
     */
    public static void loadHeaderImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static String getChattingDateStrFromTimeMillis(long creatTime) {
        String dateStr = "";
        Date date = DateTransformUtils.getDateByTimeMillis(creatTime);
        // Checks run in the order today, yesterday, this year, so the first one that holds picks
        // the pattern. The last two patterns use zero-padded MM-dd, unlike the constants above.
        if (DateGapUtils.isToday(creatTime)) {
            dateStr = DateTransformUtils.getDateString(date, ImUtils.CN_TIME_FORMAT_HH_mm);
        } else if (DateGapUtils.isYesterday(creatTime)) {
            dateStr = "昨天 " + DateTransformUtils.getDateString(date, ImUtils.CN_TIME_FORMAT_HH_mm);
        } else if (DateGapUtils.isThisYear(creatTime)) {
            dateStr = DateTransformUtils.getDateString(date, "MM-dd HH:mm");
        } else {
            dateStr = DateTransformUtils.getDateString(date, "yyyy-MM-dd HH:mm");
        }
        return dateStr;
    }

    public static SpannableString getEmotionContent(final Context context, TextView textView, String source) {
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();

        // Matches a bracket, then one or more CJK ideographs or word characters, then a bracket. A
        // closing bracket is not in the class, so "[a][b]" gives two matches, and tokens absent
        // from the map stay as text.
        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            Integer imgRes = EmotionUtils.EMOTION_STATIC_MAP.get(key);
            if (imgRes != null) {
                // 计算要替换的字符串的结束位置
                int end = start + key.length();

                //将该图片替换字符串中规定的位置中
                int textSize = (int) textView.getTextSize() * 13 / 8;
                // Each match decodes the resource again and scales a new bitmap, with nothing
                // cached between matches or calls.
                Bitmap originBitmap = BitmapFactory.decodeResource(res, imgRes);
                Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, textSize, textSize, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token out of the
                // span.
                spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }


    /**
     * Brand codes returned by FetchMobilePhoneInfo, where -1 means no listed brand matched.
     */
    public interface PhoneType {
        int Unknown = -1;
        int HuaWei = 1;
        int XiaoMi = 2;
        int MeiZu = 3;
        int Vivo = 4;
        int OPPO = 5;
    }


}
