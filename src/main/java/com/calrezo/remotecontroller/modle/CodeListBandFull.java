package com.calrezo.remotecontroller.modle;

/**
 * One candidate code set of a brand, merged from the codeNum, rank and year maps of the code
 * library's reply, which share their keys.
 */
public class CodeListBandFull {
    private String key;
    private String codeNum;
    private String rank;
    private String year;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
