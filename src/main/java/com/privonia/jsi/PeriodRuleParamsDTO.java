/*
 * Four string fields for a recurring charge rule; amounts and times stay unparsed strings.
 */
package com.privonia.jsi;

class PeriodRuleParamsDTO {
    /**
     * 周期单位
     */
    public String periodType;

    /**
     * 扣款周期
     */
    public String period;

    /**
     * 单次扣款金额
     */
    public String singleAmount;

    /**
     * 首次执行时间
     */
    public String executeTime;
}
