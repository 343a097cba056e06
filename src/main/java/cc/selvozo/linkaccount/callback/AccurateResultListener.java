package cc.selvozo.linkaccount.callback;

// 表示用户在授权页返回精准识别结果的监听器
public interface AccurateResultListener {
    /**
     *
     * @param resultPhone 精准识别结果
     * @param resultID 加密组合字符串
     */
    public void accurateId(String resultPhone, String resultID);
}
