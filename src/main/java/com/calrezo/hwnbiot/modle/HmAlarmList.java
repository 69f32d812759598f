/*
 * Holds a parsed alarm list: help carries count, limit and offset values as strings, and list
 * holds ListBean entries, each made of seven string fields. The classes only store what their
 * setters or a deserializer put in; ListBean adds value-based equals and hashCode so records with
 * identical fields can be detected as duplicates.
 */
package com.calrezo.hwnbiot.modle;

import java.util.List;
import java.util.Objects;

public class HmAlarmList {

    /**
     * Both fields stay null until set, so callers reading getHelp or getList must handle null.
     */
    private HelpBean help;
    private List<ListBean> list;

    public HelpBean getHelp() {
        return help;
    }

    public void setHelp(HelpBean help) {
        this.help = help;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * HelpBean defines no equals, so HelpBean objects compare by identity, and so does HmAlarmList
     * itself.
     */
    public static class HelpBean {

        /**
         * Stored as strings, so count, limit and offset must be parsed before any arithmetic.
         */
        private String count;
        private String limit;
        private String offset;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }
    }

    public static class ListBean {

        private String alarmContent;
        private String alarmType;
        private String alarmTypeEnum;
        private String createTime;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Declared after its accessors, which Java allows; deviceId is one of the seven fields
         * used by equals and hashCode.
         */
        private String deviceId;
        private String mac;
        private String rulesName;

        public String getAlarmContent() {
            return alarmContent;
        }

        public void setAlarmContent(String alarmContent) {
            this.alarmContent = alarmContent;
        }

        public String getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(String alarmType) {
            this.alarmType = alarmType;
        }

        public String getAlarmTypeEnum() {
            return alarmTypeEnum;
        }

        public void setAlarmTypeEnum(String alarmTypeEnum) {
            this.alarmTypeEnum = alarmTypeEnum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getRulesName() {
            return rulesName;
        }

        public void setRulesName(String rulesName) {
            this.rulesName = rulesName;
        }

        /**
         * Compares all seven fields with Objects.equals, so two beans whose fields are all null
         * are equal; the instanceof check lets subclasses compare equal as well.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof ListBean))
                return false;
            ListBean listBean = (ListBean) o;
            return Objects.equals(getRulesName(), listBean.getRulesName()) &&
                    Objects.equals(getAlarmContent(), listBean.getAlarmContent()) &&
                    Objects.equals(getAlarmType(), listBean.getAlarmType()) &&
                    Objects.equals(getMac(), listBean.getMac()) &&
                    Objects.equals(getCreateTime(), listBean.getCreateTime()) &&
                    Objects.equals(getDeviceId(), listBean.getDeviceId()) &&
                    Objects.equals(getAlarmTypeEnum(), listBean.getAlarmTypeEnum());
        }

        /**
         * Hashes the same seven fields as equals, so equal beans get equal hashes; since every
         * field has a setter, changing one after a bean is placed in a HashSet or used as a
         * HashMap key leaves it filed under its old hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getRulesName(), getAlarmContent(), getAlarmType(), getMac(), getCreateTime(), getDeviceId(), getAlarmTypeEnum());
        }
    }
}
