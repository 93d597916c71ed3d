/*
 * Serializable bean for one promotion label: a code, a display name and a color, all strings that
 * start null.
 */
package com.cyroza.rtc.model;

import java.io.Serializable;

public class PromotionTagData implements Serializable {

  private String labelCode;
  private String labelName;
  private String labelColor;

  public String getLabelCode() {
    return labelCode;
  }

  public String getLabelColor() {
    return labelColor;
  }

  public String getLabelName() {
    return labelName;
  }

  public void setLabelCode(String labelCode) {
    this.labelCode = labelCode;
  }

  public void setLabelColor(String labelColor) {
    this.labelColor = labelColor;
  }

  public void setLabelName(String labelName) {
    this.labelName = labelName;
  }

  @Override
  public String toString() {
    // Quotes each value, so a null field prints as 'null'; GoodsInfo.toString uses this for each
    // label in its list.
    return "PromotionTagData{" +
        "labelCode='" + labelCode + '\'' +
        ", labelName='" + labelName + '\'' +
        ", labelColor='" + labelColor + '\'' +
        '}';
  }
}
