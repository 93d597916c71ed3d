/*
 * Holds plain public fields, all strings except one nested PeriodRuleParamsDTO, with no logic.
 */
package com.privonia.jsi;

class ContractInfoDto {
    public String contractDisplayAccount;

    public String externalAgreementNo;

    public PeriodRuleParamsDTO periodRuleParams;

    public String requestSerial;

    public String returnApp;

    public String signNotifyUrl;

    public String signScene;

    public String planId;
}
