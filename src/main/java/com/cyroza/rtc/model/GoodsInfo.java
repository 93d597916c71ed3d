/*
 * Serializable bean for a goods card: ids, titles, image and scheme links, price, counts, tags,
 * ranking text and a list of promotion labels. Every value, including price and counts, is held as
 * a String, and nothing here parses or checks them. No constructor is declared, so each field
 * stays null until its setter runs.
 */
package com.cyroza.rtc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品卡片信息
 */

public class GoodsInfo implements Serializable {

  /**
   * A String here, while GMVideoUserInfo holds its uid as a long.
   */
  private String userId;
  private String topTitle;
  /**
   * A String here, while CardInfo keeps its cardType as an int; nothing converts between them.
   */
  private String cardType;
  private String content;
  private String chatType;
  private String skuNo;          //商品sku
  private String imageUrl;       //商品主图地址
  private String title;          //商品名称
  private String schemeUrl;
  private String skuId;         //商品sku
  private String type;
  private String tag;           //商品标签
  private String extra;
  /**
   * Stored as text as given, so any formatting such as decimal places is up to whoever sets it.
   */
  private String price;         //价格
  private String storeId;
  /**
   * Kept as text like the other counts; compare or sum them only after parsing.
   */
  private String goodsNum;       //商品件数
  private String appraiseNum;
  private String rankLabel;      //排名标签
  private String rankText;      //排名标签内容
  /**
   * Null until setPromotionLabels runs; the setter keeps the caller's list reference.
   */
  private List<PromotionTagData> promotionLabels;  //商品的营销标签

  public String getAppraiseNum() {
    return appraiseNum;
  }

  public String getCardType() {
    return cardType;
  }

  public String getChatType() {
    return chatType;
  }

  public String getContent() {
    return content;
  }

  public String getExtra() {
    return extra;
  }

  public String getGoodsNum() {
    return goodsNum;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getPrice() {
    return price;
  }

  /**
   * Returns the stored list itself, so changes by the caller alter this object's labels.
   */
  public List<PromotionTagData> getPromotionLabels() {
    return promotionLabels;
  }

  public String getRankLabel() {
    return rankLabel;
  }

  public String getRankText() {
    return rankText;
  }

  public String getSchemeUrl() {
    return schemeUrl;
  }

  public String getSkuId() {
    return skuId;
  }

  public String getSkuNo() {
    return skuNo;
  }

  /**
   * Independent of GMVideoUserInfo's storeId; no null or "null" filtering happens here.
   */
  public String getStoreId() {
    return storeId;
  }

  public String getTag() {
    return tag;
  }

  public String getTitle() {
    return title;
  }

  public String getTopTitle() {
    return topTitle;
  }

  public String getType() {
    return type;
  }

  public String getUserId() {
    return userId;
  }

  public void setAppraiseNum(String appraiseNum) {
    this.appraiseNum = appraiseNum;
  }

  public void setCardType(String cardType) {
    this.cardType = cardType;
  }

  public void setChatType(String chatType) {
    this.chatType = chatType;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setGoodsNum(String goodsNum) {
    this.goodsNum = goodsNum;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setPromotionLabels(List<PromotionTagData> promotionLabels) {
    this.promotionLabels = promotionLabels;
  }

  public void setRankLabel(String rankLabel) {
    this.rankLabel = rankLabel;
  }

  public void setRankText(String rankText) {
    this.rankText = rankText;
  }

  public void setSchemeUrl(String schemeUrl) {
    this.schemeUrl = schemeUrl;
  }

  public void setSkuId(String skuId) {
    this.skuId = skuId;
  }

  public void setSkuNo(String skuNo) {
    this.skuNo = skuNo;
  }

  public void setStoreId(String storeId) {
    this.storeId = storeId;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTopTitle(String topTitle) {
    this.topTitle = topTitle;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Every string is wrapped in quotes, so an unset field prints as 'null', and the label list
   * prints through List.toString, which calls each PromotionTagData's toString.
   */
  @Override
  public String toString() {
    return "GoodsInfo{" +
        "userId='" + userId + '\'' +
        ", topTitle='" + topTitle + '\'' +
        ", cardType='" + cardType + '\'' +
        ", content='" + content + '\'' +
        ", chatType='" + chatType + '\'' +
        ", skuNo='" + skuNo + '\'' +
        ", imageUrl='" + imageUrl + '\'' +
        ", title='" + title + '\'' +
        ", schemeUrl='" + schemeUrl + '\'' +
        ", skuId='" + skuId + '\'' +
        ", type='" + type + '\'' +
        ", tag='" + tag + '\'' +
        ", extra='" + extra + '\'' +
        ", price='" + price + '\'' +
        ", storeId='" + storeId + '\'' +
        ", goodsNum='" + goodsNum + '\'' +
        ", appraiseNum='" + appraiseNum + '\'' +
        ", rankLabel='" + rankLabel + '\'' +
        ", rankText='" + rankText + '\'' +
        ", promotionLabels=" + promotionLabels +
        '}';
  }
}
