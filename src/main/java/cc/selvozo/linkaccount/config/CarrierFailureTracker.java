/*
 * Keeps the last failure text for each of CM, CU and CT until reset clears all three.
 */
package cc.selvozo.linkaccount.config;

/**
 * 记录各运营商最近一次失败结果
 */
public class CarrierFailureTracker {

    public String cmResult;

    public String cuResult;

    public String ctResult;

    public void setMobileResult(String result) {
        cmResult = result;
    }

    public void setUnicomResult(String result) {
        cuResult = result;
    }

    public void setTelecomResult(String result) {
        ctResult = result;
    }

    public String getCmResult() {
        return cmResult;
    }

    public String getCuResult() {
        return cuResult;
    }

    public String getCtResult() {
        return ctResult;
    }

    public void reset() {
        cmResult = null;
        cuResult = null;
        ctResult = null;
    }

    /**
     * @return true - 三家运营商均已失败
     */
    public boolean isAllFailed() {
        // Any non-null text counts, even an empty string; after setting only CM and CU this stays
        // false until CT is set too.
        return cmResult != null && cuResult != null && ctResult != null;
    }
}
