/*
 * Builds a bottom share sheet that shows share channels in a grid, previews an image, and can
 * compose a poster bitmap from a hidden layout in the same view tree. A caller creates a Builder,
 * sets the channels with setOpenShareUiBean, optionally sets a preview image URL, a link to copy
 * or poster data, and calls show. Poster data starts several Glide image loads whose callbacks
 * each call createPoster; once all four load flags are true it snapshots the poster layout into
 * shareBitmap, resizes the preview and turns every channel into an image share. Tapping a channel
 * saves the bitmap, copies the link, or passes the channel and optional Base64 image data to the
 * ShareUiCallBack, and then closes the dialog.
 */
package com.privonia.nativ.gmshare.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.DensityUtils;
import com.privonia.nativ.core.utils.ImageUtils;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.gmshare.Bean.OpenShareUiBean;
import com.privonia.nativ.gmshare.Bean.PosterInfoBean;
import com.privonia.nativ.gmshare.Bean.ResultDataBean;
import com.privonia.nativ.gmshare.Bean.ShareBean;
import com.privonia.nativ.gmshare.ShareUiCallBack;
import com.privonia.nativ.gmshare.adapter.ShareAdapter;
import com.privonia.nativ.store.StoreUtils;
import com.privonia.nativ.ui.view.dialog.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import module.gmshare.R;

/**
 * Holds no state of its own; the whole share sheet lives in the nested Builder.
 */
public class ShareDialog {
    /**
     * Each Builder owns one Dialog and its inflated view tree; setters return this so they can be
     * chained, and shareBitmap and the poster load flags are shared by all of its image callbacks.
     */
    public static final class Builder {

        /**
         * Assigned in the constructor only after initView has run, so listeners set up in initView
         * may read it only later, at click time.
         */
        private final Dialog mDialog;
        /**
         * Kept so the poster methods can look up their poster layouts inside the same inflated
         * tree the dialog shows.
         */
        private final View contentView;
        private RelativeLayout relImage;
        private RecyclerView recyclerView;
        private Context mContext;
        private TextView tvCancel;//取消
        /**
         * Created by setOpenShareUiBean and refreshed by setShowBitmap, so the channels must be
         * set before a poster finishes composing.
         */
        private ShareAdapter adapter;
        /**
         * Receives the chosen channel for every tap except save_img, which is handled inside this
         * builder.
         */
        ShareUiCallBack shareUiCallBack;
        /**
         * Entries follow the order of the channel list passed in; the list is cleared on each
         * setOpenShareUiBean call and edited in place when a poster is made.
         */
        private List<ShareBean> shareBeanList =new ArrayList<>();
        private RoundedImageView ivImage;
        private TextView tvImgDesc;
        /**
         * The image that save_img writes and image-type channels encode; set by either URL setter
         * or replaced by the poster snapshot, whichever finishes last.
         */
        private Bitmap shareBitmap;
        private String linkToCopy;

        /**
         * Readiness flags for poster composing: each is set by its image callback, on success or
         * failure, or set up front when that image is not needed, and createPoster waits until all
         * four are true. The shown code never sets them back to false.
         */
        boolean isLoadPosterImg=false;
        boolean isLoadHeadImg=false;
        boolean isLoadShopLogo=false;
        boolean isLoadCodeImg=false;


        /**
         * Sizes the dialog window to the full screen width and the screen height minus the status
         * bar, anchored bottom-left.
         */
        public Builder(Context context,ShareUiCallBack shareUiCallBack) {
            mContext = context;
            this.shareUiCallBack=shareUiCallBack;
            // Inflated with no parent, so the layout's root layout_ attributes are not applied;
            // the window size is set explicitly below.
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            initView(contentView);

            mDialog = new Dialog(mContext, R.style.ShareDialog);
            mDialog.setContentView(contentView);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            //设置dialog的宽高为屏幕的宽高
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtils.getScreenWidth(context);
            attributes.height = DensityUtils.getScreenHeight(context)-DensityUtils.getStatusBarHeight(context);
            window.setAttributes(attributes);
        }


        /**
         * Maps each channel string to an icon and label; channels not matched by the switch are
         * dropped, so only known channels appear. It then sizes the grid to the entry count and
         * routes taps to shareItemClick.
         */
        public Builder setOpenShareUiBean(OpenShareUiBean openShareUiBean) {
            shareBeanList.clear();
            for (OpenShareUiBean.ChannelListBean channelListBean : openShareUiBean.getChannelList()) {
                switch (channelListBean.getChannel()){
                    case "wx_friend":
                        shareBeanList.add(new ShareBean(R.mipmap.icon_share_wx_friend, "微信好友",channelListBean));
                        break;
                    case "wx_zone":
                        shareBeanList.add(new ShareBean(R.mipmap.icon_share_wx_zone, "微信朋友圈",channelListBean));
                        break;
                    case "wx_miniProgram":
                        shareBeanList.add(new ShareBean(R.mipmap.icon_share_mp, "微信小程序",channelListBean));
                        break;
                    case "copy_link":
                        shareBeanList.add(new ShareBean(R.mipmap.icon_share_copy_link,"复制链接",channelListBean));
                        break;
                    case "gome":
                        shareBeanList.add(new ShareBean(R.mipmap.icon_share_gome,"国美家",channelListBean));
                        break;
                    case "save_img":
                        shareBeanList.add(new ShareBean(R.mipmap.icon_share_save_img,"保存",channelListBean));
                        break;
                    case "create_poster":
                        shareBeanList.add(new ShareBean(R.mipmap.icon_share_create_poster,"生成海报",channelListBean));
                        break;
                }
            }

            // Up to four columns: with fewer than five entries the grid gets one column per entry
            // and a quarter of the screen width per column, e.g. 3 entries on a 1080-pixel screen
            // give 1080/4*3 = 810 pixels. Five or more keep four columns at full width and wrap
            // into more rows. At least one known channel is needed, since GridLayoutManager
            // rejects a span count of zero.
            ViewGroup.LayoutParams rivParams = recyclerView.getLayoutParams();
            int width= DensityUtils.getScreenWidth(mContext);
            int gridNum=4;
            if(shareBeanList.size()<5){
                gridNum=shareBeanList.size();
                width=width/4*gridNum;
            }
            rivParams.width =width;
            recyclerView.setLayoutParams(rivParams);
            // Returning false from canScrollVertically stops the grid from scrolling, so every row
            // has to fit inside the sheet.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, gridNum) {//这里是屏蔽纵向滑动
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            adapter = new ShareAdapter(mContext, shareBeanList);
            recyclerView.setAdapter(adapter);
            // Only the bean is passed on; the position is not used.
            adapter.setOnItemClickListeren(new ShareAdapter.ItemClickListeren() {
                @Override
                public void onItemClickListeren(int position, ShareBean shareBean) {
                    shareItemClick(shareBean);
                }
            });
            return this;
        }

        /**
         * A null bean only shows a toast. Otherwise the loading dialog stays up until createPoster
         * hides it after the snapshot, or is hidden at once for an unknown or missing poster type,
         * because no image load would ever end it.
         */
        public Builder setPosterInfo(PosterInfoBean posterInfoBean) {
           if(posterInfoBean==null){
               ToastUtils.showCenterToast("数据错误");
               return this;
           }
            DialogHelper.showLoadingDialog(mContext, "生成中...", 0L);

            //创建海报
            String posterType=posterInfoBean.getPosterType();
            // A null type is replaced with the empty string, since switching on a null String
            // throws NullPointerException; it then falls to the default branch.
            switch (posterType == null ? "" : posterType) {
                case "goods": {
                    initPosterGoodsView(posterInfoBean);
                }
                    break;
                case "shop": {
                    initPosterShopView(posterInfoBean);
                }
                    break;
                case "activity": {
                    initPosterActivityView(posterInfoBean);
                }
                    break;
                default:
                    DialogHelper.hideDialog();
                    break;

            }

            return this;
        }

        public Builder setCopyLink(String copyLink) {
            linkToCopy=copyLink;
            return this;
        }


        /**
         * An empty URL changes nothing. Otherwise the description is shown and the full-size image
         * becomes both the preview and shareBitmap once Glide delivers it.
         */
        public Builder setImageUrl(String imageUrl) {
            if(TextUtils.isEmpty(imageUrl)){
                return this;
            }
            tvImgDesc.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            shareBitmap=resource;
                            // 回调结束后可以使用Bitmap做其他事情，这里用来设置ImageView显示
                            ivImage.setImageBitmap( resource);
                        }
                    });

            return this;
        }

        /**
         * Same load as setImageUrl, but the description is hidden and the preview is forced
         * visible.
         */
        public Builder setPosterImageUrl(String imageUrl) {
            if(TextUtils.isEmpty(imageUrl)){
                return this;
            }
            tvImgDesc.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                             shareBitmap=resource;
                            // 回调结束后可以使用Bitmap做其他事情，这里用来设置ImageView显示
                            ivImage.setImageBitmap( resource);
                        }
                    });

            return this;
        }

        /**
         * 显示
         */
        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return this;
        }

        /**
         * 初始化
         */
        private void initView(View contentView) {
            // Looks up the views the builder keeps; a cancel tap dismisses the dialog and then
            // reports the click to the Sensors Data tracking helper.
            relImage=contentView.findViewById(R.id.relImage);
            ivImage = contentView.findViewById(R.id.ivImage);
            tvImgDesc = contentView.findViewById(R.id.tvImgDesc);
            recyclerView = contentView.findViewById(R.id.mRecyclerView);
            //取消
            tvCancel = contentView.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read only when clicked, by which time the constructor has assigned the
                    // dialog.
                    mDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Every branch ends by dismissing the dialog. save_img writes shareBitmap through
         * ImageUtils and reports only through a toast, never through shareUiCallBack; the other
         * branches all call the callback.
         */
        private void shareItemClick(ShareBean shareBean) {
            if("save_img".equals(shareBean.getChannel())){
                // The file name is the current System.currentTimeMillis() value followed by .jpg,
                // so two saves within the same millisecond would get the same name.
                ImageUtils.saveBitmap(XEngineApplication.getCurrentActivity(),  shareBitmap, System.currentTimeMillis()+".jpg",
                        (code, message) -> ToastUtils.showCenterToast(message));
            }else if("copy_link".equals(shareBean.getChannel())){
                // With an empty link nothing is copied, but the callback below still receives the
                // channel with empty data.
                if(!TextUtils.isEmpty(linkToCopy)){
                    // 获取剪贴板管理器
                    ClipboardManager cmb = (ClipboardManager) XEngineApplication.getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Name", linkToCopy);
                    // 将ClipData内容放到系统剪贴板里。
                    cmb.setPrimaryClip(mClipData);
                }
                shareUiCallBack.resultData(new ResultDataBean(shareBean,""));
            }else if("img".equals(shareBean.getShareType())&&shareBitmap!=null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so compress ignores the quality value 10 and the full image is
                // encoded.
                shareBitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
                // Base64.DEFAULT inserts line breaks into the output, and the string is passed on
                // with them.
                String base64Icon = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                shareUiCallBack.resultData(new ResultDataBean(shareBean,base64Icon));
            }else{
                shareUiCallBack.resultData(new ResultDataBean(shareBean,""));
            }
            mDialog.dismiss();
        }

        /**
         * 商品海报
         * @param posterInfoBean
         */
        private void initPosterGoodsView(PosterInfoBean posterInfoBean) {

            // Fills the goods poster with the stored user's nickname, shop name, title and price,
            // then starts four image loads; each callback sets its flag and calls createPoster, so
            // only the last one to finish triggers the snapshot.
            final LinearLayout relPosterGoods=contentView.findViewById(R.id.relPosterGoods);
        final RoundedImageView rivGoodsImg = contentView.findViewById(R.id.rivGoodsImg);
        final RoundedImageView rivShareHeadShop = contentView.findViewById(R.id.rivShareHeadGoods);
        final TextView tvShareName = contentView.findViewById(R.id.tvShareNameGoods);
        final TextView tvShareName2 = contentView.findViewById(R.id.tvShareNameGoods2);
        final RoundedImageView rivShopPicGoods = contentView.findViewById(R.id.rivShopPicGoods);
        final TextView tvShopName = contentView.findViewById(R.id.tvShopNameGoods);
        final TextView tvGoodsName = contentView.findViewById(R.id.tvGoodsName);
        final TextView tvGoodsPrice = contentView.findViewById(R.id.tvGoodsPrice);
        final RoundedImageView rivQrCodeGoods = contentView.findViewById(R.id.rivQrCodeGoods);

        //user信息
        String nickName="";
        // These defaults stay empty when the stored user info is missing or malformed.
        String icon="";
            try {
                // Any failure here, such as no stored string or no customerUser object, is
                // swallowed: the share-name texts keep their layout values and icon stays empty,
                // which then counts the head image as already loaded.
                String sp = (String) StoreUtils.get("GMJUserInfo", null);
                //解析返回的参数
                JSONObject gmjSonObject = JSON.parseObject(sp);
                JSONObject customerUser = (JSONObject) gmjSonObject.get("customerUser");
                nickName=(String)customerUser.get("nickname");
                icon=(String)customerUser.get("avatar");
                tvShareName.setText(nickName+"为你推荐");
                tvShareName2.setText(nickName+"为你推荐");
            }catch (Exception e){
            }

        tvShopName.setText(posterInfoBean.getShopName());
        tvGoodsName.setText(posterInfoBean.getGoodsTitle());
        // The price is shown exactly as the bean holds it, after a ¥ sign, with no number
        // formatting.
        tvGoodsPrice.setText("¥"+posterInfoBean.getGoodsPrice());

            Glide.with(mContext).asBitmap().load(posterInfoBean.getPosterImgUrl()).into(new PosterImageTarget() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                isLoadPosterImg=true;
                rivGoodsImg.setImageBitmap(resource);
                createPoster(relPosterGoods);
            }
        });
            // With no avatar there is nothing to wait for, so the head flag is set at once; a null
            // avatar is treated the same as an empty one.
            if(TextUtils.isEmpty(icon)){
                isLoadHeadImg=true;
            }else {
                Glide.with(mContext).asBitmap().load(icon).into(new PosterImageTarget() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        isLoadHeadImg = true;
                        rivShareHeadShop.setImageBitmap(resource);
                        createPoster(relPosterGoods);
                    }
                });
            }
        Glide.with(mContext).asBitmap().load(posterInfoBean.getShopLogoUrl()).into(new PosterImageTarget() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                isLoadShopLogo=true;
                rivShopPicGoods.setImageBitmap(resource);
                createPoster(relPosterGoods);
            }
        });
            Glide.with(mContext).asBitmap().load(posterInfoBean.getMinProgramImg()).into(new PosterImageTarget() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                isLoadCodeImg=true;
                rivQrCodeGoods.setImageBitmap(resource);
                createPoster(relPosterGoods);
            }
        });
    }

        /**
         * 店铺海报
         * @param posterInfoBean
         */
        private void initPosterShopView(PosterInfoBean posterInfoBean) {

            // Same flow as the goods poster on the shop layout, with the shop address as the
            // description; it waits for the same four images.
            final LinearLayout relPosterShop=contentView.findViewById(R.id.relPosterShop);
            final RoundedImageView rivImg = contentView.findViewById(R.id.rivShopImg);
            final RoundedImageView rivHead = contentView.findViewById(R.id.rivShareHeadShop);
            final TextView tvShareName = contentView.findViewById(R.id.tvShareNameShop);
            final TextView tvShareName2 = contentView.findViewById(R.id.tvShareNameShop2);
            final RoundedImageView rivPic = contentView.findViewById(R.id.rivShopPicShop);
            final TextView tvShopName = contentView.findViewById(R.id.tvShopNameShop);
            final TextView tvDesc = contentView.findViewById(R.id.tvDescShop);
            final RoundedImageView rivQrCode = contentView.findViewById(R.id.rivQrCodeShop);

            //user信息
            String nickName="";
            String icon="";
            try {
                // Parses the stored user info in one chain; a null or non-JSON string or a missing
                // customerUser makes the chain fail, and the exception is ignored.
                JSONObject user = (JSONObject) JSON.parseObject((String) StoreUtils.get("GMJUserInfo", null))
                        .get("customerUser");
                nickName=(String) user.get("nickname");
                icon=(String) user.get("avatar");
                tvShareName.setText(nickName+"为你推荐");
                tvShareName2.setText(nickName+"为你推荐");

            }catch (Exception e){
            }

            tvShopName.setText(posterInfoBean.getShopName());
            tvDesc.setText(posterInfoBean.getShopAddress());

            Glide.with(mContext).asBitmap().load(posterInfoBean.getPosterImgUrl()).into(new PosterImageTarget() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    isLoadPosterImg=true;
                    rivImg.setImageBitmap(resource);
                    createPoster(relPosterShop);
                }
            });
            if(TextUtils.isEmpty(icon)){
                isLoadHeadImg=true;
            }else {
                Glide.with(mContext).asBitmap().load(icon).into(new PosterImageTarget() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        isLoadHeadImg = true;
                        rivHead.setImageBitmap(resource);
                        createPoster(relPosterShop);
                    }
                });
            }
            Glide.with(mContext).asBitmap().load(posterInfoBean.getShopLogoUrl()).into(new PosterImageTarget() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    isLoadShopLogo=true;
                    rivPic.setImageBitmap(resource);
                    createPoster(relPosterShop);
                }
            });
            Glide.with(mContext).asBitmap().load(posterInfoBean.getMinProgramImg()).into(new PosterImageTarget() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    isLoadCodeImg=true;
                    rivQrCode.setImageBitmap(resource);
                    createPoster(relPosterShop);
                }
            });

        }

        /**
         * 活动海报
         * @param posterInfoBean
         */
        private void initPosterActivityView(PosterInfoBean posterInfoBean) {
            // Uses the activity layout, which shows the activity name and has no shop logo view.
            final LinearLayout relPosterActivity= contentView.findViewById(R.id.relPosterActivity);
            final RoundedImageView rivImg = contentView.findViewById(R.id.rivActivityImg);
            final RoundedImageView rivHead = contentView.findViewById(R.id.rivShareHeadActivity);
            final TextView tvShareName = contentView.findViewById(R.id.tvShareNameActivity);
            final TextView tvShareName2 = contentView.findViewById(R.id.tvShareNameActivity2);

            final TextView tvDesc = contentView.findViewById(R.id.tvDescActivity);
            final RoundedImageView rivQrCode = contentView.findViewById(R.id.rivQrCodeActivity);

            //user信息
            String nickName="";
            String icon="";
            try {
                JSONObject user = (JSONObject) JSON.parseObject((String) StoreUtils.get("GMJUserInfo", null))
                        .get("customerUser");
                nickName=(String) user.get("nickname");
                icon=(String) user.get("avatar");
                tvShareName.setText(nickName+"为你推荐");
                tvShareName2.setText(nickName+"为你推荐");
            }catch (Exception e){
            }

            tvDesc.setText(posterInfoBean.getActivityName());
            // No shop logo is loaded for this layout, so its flag is set up front; otherwise
            // createPoster would never get past its check.
            isLoadShopLogo=true;
            Glide.with(mContext).asBitmap().load(posterInfoBean.getPosterImgUrl()).into(new PosterImageTarget() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    isLoadPosterImg=true;
                    rivImg.setImageBitmap(resource);
                    createPoster(relPosterActivity);
                }
            });
            if(TextUtils.isEmpty(icon)){
                isLoadHeadImg=true;
            }else {
                Glide.with(mContext).asBitmap().load(icon).into(new PosterImageTarget() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        isLoadHeadImg = true;
                        rivHead.setImageBitmap(resource);
                        createPoster(relPosterActivity);
                    }
                });
            }

            Glide.with(mContext).asBitmap().load(posterInfoBean.getMinProgramImg()).into(new PosterImageTarget() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    isLoadCodeImg=true;
                    rivQrCode.setImageBitmap(resource);
                    createPoster(relPosterActivity);
                }
            });
        }

        /**
         * A poster image load that counts a failed or missing image as loaded, with no bitmap, so
         * the poster is still made without it.
         */
        private abstract static class PosterImageTarget extends SimpleTarget<Bitmap> {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Each override still sets its flag and calls createPoster, with a null bitmap
                // passed to its image view.
                onResourceReady(null, null);
            }
        }

        /**
         * Called from every image callback; it returns until all four flags are true, so only the
         * last callback moves on to the snapshot.
         */
        private void createPoster(final LinearLayout posterLinearLayout) {
            if(!isLoadPosterImg||!isLoadHeadImg||!isLoadCodeImg||!isLoadShopLogo){
                //装载没有成功
                return ;}
                if(posterLinearLayout==null){
                    ToastUtils.showCenterToast("数据错误");
                    return;}

            // The snapshot runs 200 ms later on this thread's looper instead of inside the
            // callback, giving the image views time to lay out with their new bitmaps first.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Replaces whatever shareBitmap held, so later saves and image shares use the
                    // poster.
                    shareBitmap = shotScrollView(posterLinearLayout);
                    // The preview is 65% of the screen width, e.g. (int)(1080 * 0.65) = 702
                    // pixels; passing a height of 0 lets setShowBitmap derive the height from the
                    // aspect ratio.
                    int width = (int) (DensityUtils.getScreenWidth(mContext) * 0.65);
                    setShowBitmap(shareBitmap, width, 0, true);
                    DialogHelper.hideDialog();
                }
            }, 200);
        }

        /**
         * Draws the layout's current content into a new bitmap of its laid-out size; the layout
         * must already have a non-zero width and height, since Bitmap.createBitmap rejects zero
         * sizes. RGB_565 stores two bytes per pixel and has no alpha channel.
         */
        public Bitmap shotScrollView(LinearLayout linearLayout) {
            // bottom holds the width and top the height, matching createBitmap's argument order.
            int bottom = linearLayout.getWidth();
            int top = linearLayout.getHeight();
            Bitmap bigBitmap = Bitmap.createBitmap(bottom, top, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bigBitmap);
            linearLayout.draw(canvas);
            return bigBitmap;
        }


    /**
     * Sizes the preview from the bitmap's height-to-width ratio, rounded to two decimals by
     * divide, and after a poster turns every channel into an image share.
     */
    private void setShowBitmap(Bitmap resource, int custom_width, int custom_height, boolean isPoster) {
            ivImage.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams rivParams;
        rivParams=ivImage.getLayoutParams();
        // Example: a 750 by 1334 bitmap gives 1334/750 = 1.778666, rounded to "1.78"; a width of
        // 702 then gives a height of (int)(702 * 1.78) = 1249. Rounding the ratio can put the
        // derived side off by a few pixels.
        String heightWidth = divide(resource.getHeight() + "", resource.getWidth() + "");
        // Only a zero side is derived from the other; if both are zero, both stay zero.
        if (custom_height == 0) {
            custom_height = (int) (custom_width * Double.valueOf(heightWidth));
        }
        if (custom_width == 0) {
            custom_width = (int) (custom_height / Double.valueOf(heightWidth));
        }

            rivParams.width = custom_width;
            rivParams.height = custom_height;
            ivImage.setLayoutParams(rivParams);
            ivImage.setImageBitmap(resource);

        //是否是图片
        if(isPoster) {
            // Every channel is marked img so shareItemClick sends the Base64 bitmap, and
            // create_poster turns into save_img with the save label and icon, so tapping it again
            // saves the poster instead of composing another.
            for (ShareBean shareBean : shareBeanList) {
                shareBean.setShareType("img");
                if (shareBean.getChannel().equals("create_poster")){
                    shareBean.setChannel("save_img");
                    shareBean.setTitle("保存");
                    shareBean.setResId(R.mipmap.icon_share_save_img);
                }
            }
            // The adapter gets back the same list it already holds and redraws all items.
            adapter.setData(shareBeanList);
            adapter.notifyDataSetChanged();
        }
        }

        /**
         * 两个数相除，，保留2位小数
         */
        public static String divide(String a, String b) {
            // Divides a by b, treating empty strings as zero; rounding mode 4 is
            // BigDecimal.ROUND_HALF_UP. A zero divisor makes BigDecimal.divide throw
            // ArithmeticException, and non-numeric text makes the constructor throw
            // NumberFormatException.
            if (TextUtils.isEmpty(a)) { a = "0"; }
            if (TextUtils.isEmpty(b)) { b = "0"; }

            BigDecimal a1 = new BigDecimal(a);
            BigDecimal b1 = new BigDecimal(b);

            double result = a1.divide(b1, 6, 4).doubleValue();
            // The six-place result only decides the sign: a zero or negative quotient returns
            // "0.00", while a positive one is recomputed at two places, e.g. 1 / 3 gives "0.33"; a
            // positive quotient below 0.005 still comes out as "0.00".
            if (result > 0.0) {
                return "" + a1.divide(b1, 2, 4);
            } else {
                return "0.00";
            }
        }



    }


}
