/*
 * Holds the settings for a login authorization screen: status bar, title bar and back button,
 * logo, phone number, slogan, login button, privacy terms and checkbox, switch button, custom
 * views, dialog mode, and the toast shown when the terms are unchecked. A caller makes a Builder,
 * whose fields start from defaults, chains its setters, and calls create(). create() passes the
 * Builder to the constructor, which copies each Builder field into the matching public field. The
 * values can then be read as public fields or through getters. Nothing here checks or interprets a
 * value; that is left to the code that reads this config. Many int sizes and offsets default to
 * Integer.MIN_VALUE, so a reader can tell an untouched value from a real 0.
 */
package cc.selvozo.linkaccount;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import cc.selvozo.linkaccount.callback.PrivacyClickListener;
import cc.selvozo.linkaccount.model.CustomViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面配置类
 */
public final class AuthUIConfig {
    //状态栏颜色
    public int statusBarColor;
    //是否为状态栏文字颜色为亮色
    public boolean statusBarLight;

    /**
     * Returns the drawable taken from Builder.setBackgroundImgDrawable. It is null when that
     * setter never ran, because the Builder gives this field no default.
     */
    public Drawable getBackgroundImgDrawable() {
        return backgroundImgDrawable;
    }

    /**
     * Null unless setBackgroundImgPath was called. This class stores the path and the drawable
     * separately and never chooses between them when both are set.
     */
    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    //授权页背景图片drawable
    public Drawable backgroundImgDrawable;
    //授权页背景图片路径
    public String backgroundImgPath;
    //授权页背景颜色
    public int backgroundColor;

    //导航栏文字
    public String navText;
    //导航栏字体大小
    public int navTextSize;
    //导航栏背景
    public int navColor;
    //导航栏字体颜色
    public int navTextColor;
    //导航栏返回按钮路径
    public String navBackImgPath;
    //导航栏返回按钮drawable
    public Drawable navBackImgDrawable;
    //导航栏返回按钮是否隐藏
    public boolean navBackHidden;
    //导航栏返回按钮宽度
    public int navBackWidth;
    //导航栏返回按钮高度
    public int navBackHeight;
    //导航栏返回按钮偏移X
    public int navBackOffsetX;
    //导航栏返回按钮偏移Y
    public int navBackOffsetY;
    //导航栏返回按钮偏移右边X坐标
    public int navBackOffsetRightX;
    //导航栏返回按钮偏移底部Y坐标
    public int navBackOffsetBottomY;
    //是否隐藏导航栏
    public boolean navHidden;
    //是否透明导航栏
    public boolean navTransparent;

    //logo图片路径
    public String logoImgPath;
    //logo图片Drawable
    public Drawable logoImgDrawable;
    //是否隐藏logo
    public boolean logoHidden;
    //logo顶边距
    public int logoPaddingTop;
    //logo底边距
    public int logoPaddingBottom;
    //logo宽度
    public int logoWidth;
    //logo高度
    public int logoHeight;
    //logo偏移X
    public int logoOffsetX;
    //logo偏移Y
    public int logoOffsetY;
    //logo偏移右边X坐标
    public int logoOffsetRightX;
    //logo偏移底部Y坐标
    public int logoOffsetBottomY;

    //手机号码字体颜色
    public int numberColor;
    //手机号码字体大小
    public int numberSize;
    //手机号码宽度
    public int numberWidth;
    //手机号码高度
    public int numberHeight;
    //手机号码偏移X
    public int numberOffsetX;
    //手机号码偏移Y
    public int numberOffsetY;
    //手机号码偏移右边X坐标
    public int numberOffsetRightX;
    //手机号码偏移底部Y坐标
    public int numberOffsetBottomY;

    //标语文字颜色
    public int sloganTextColor;
    //标语文字字体大小
    public int sloganSize;
    //标语偏移X
    public int sloganOffsetX;
    //标语偏移Y
    public int sloganOffsetY;
    //标语偏移右边X坐标
    public int sloganOffsetRightX;
    //标语偏移底部Y坐标
    public int sloganOffsetBottomY;
    //标语文字 paint flags
    public Integer sloganPaintFlags;

    //登录按钮文字
    public String logBtnText;
    //登录按钮文字颜色
    public int logBtnTextColor;
    //登录按钮字体大小
    public int logBtnTextSize;
    //登录按钮宽度
    public int logBtnWidth;
    //登录按钮高度
    public int logBtnHeight;
    //登录按钮背景图片路径
    public String logBtnBackgroundPath;
    //登录按钮背景图片Drawable
    public Drawable logBtnBackgroundDrawable;
    //登录按钮偏移X
    public int logBtnOffsetX;
    //登录按钮偏移Y
    public int logBtnOffsetY;
    //登录按钮偏移右边X坐标
    public int logBtnOffsetRightX;
    //登录按钮偏移底部Y坐标
    public int logBtnOffsetBottomY;

    //用户隐私名称1
    public String privacyOneName;
    //用户隐私页面地址1
    public String privacyOneUrl;
    //用户隐私名称2
    public String privacyTwoName;
    //用户隐私页面地址2
    public String privacyTwoUrl;

    //用户隐私基础字段颜色
    public int baseColor;
    //用户隐私条款字体颜色

    public int privacyColor;
    //用户隐私字段偏移X
    public int privacyOffsetX;
    //用户隐私字段偏移Y
    public int privacyOffsetY;
    //用户隐私字段偏移右边X坐标
    public int privacyOffsetRightX;
    //用户隐私字段偏移底部Y坐标
    public int privacyOffsetBottomY;
    //是否隐藏checkbox
    public boolean checkboxHidden;
    //checkbox默认是否选中
    public boolean checkboxChecked;
    //用户隐私是否左对齐
    public boolean privacyGravityLeft;
    //checkbox与隐私条款是否居中
    public boolean checkboxCenter;
    //用户隐私字体大小
    public int privacyTextSize;
    /**
     * Texts placed around the privacy entries. The Builder gives first, second and third non-empty
     * defaults and leaves fourth null. setPrivacyDecorator overwrites only those passed non-null,
     * so fourthDecorator stays null until it is passed explicitly.
     */
    public String firstDecorator;
    public String secondDecorator;
    public String thirdDecorator;
    public String fourthDecorator;
    /**
     * Its default is the same separator text as second and third. setCommonDecorator assigns
     * without a null check, so passing null replaces the default with null.
     */
    public String commonDecorator;
    /**
     * Holds a drawable name as a String (default "linkaccount_check"), not a Drawable. Unlike the
     * logo and background, it has no Drawable counterpart here, and resolving the name is up to
     * the reader of this config.
     */
    public String checkboxDrawable;

    /**
     * Returns the array reference the Builder stored, not a copy, so later writes into that array
     * show through here. Null when setAppPrivacyList was never called.
     */
    public String[] getAppPrivacyList() {
        return appPrivacyList;
    }

    /**
     * When the varargs setter gets separate strings, Java builds a fresh array. When it gets an
     * existing String[], this field is that caller's own array.
     */
    public String[] appPrivacyList;

    /**
     * Returns the listener array as stored, null by default. Nothing in this class checks that its
     * length matches appPrivacyList or pairs the two arrays by index.
     */
    public PrivacyClickListener[] getAppPrivacyClickerList() {
        return appPrivacyClickerList;
    }

    /**
     * Set only through Builder.setAppPrivacyClickerList, which returns void and so must be called
     * as a separate statement, not in the middle of a chain.
     */
    public PrivacyClickListener[] appPrivacyClickerList;

    //是否隐藏切换按钮
    public boolean switchHidden;
    //切换按钮文字
    public String switchText;
    //切换按钮文字颜色
    public int switchTextColor;
    //切换按钮文字大小
    public int switchTextSize;
    //切换按钮偏移X
    public int switchOffsetX;
    //切换按钮偏移Y
    public int switchOffsetY;
    //切换按钮偏移右边X坐标
    public int switchOffsetRightX;
    //切换按钮偏移底部Y坐标
    public int switchOffsetBottomY;
    //切换按钮点击事件
    public View.OnClickListener switchClicker;
    /**
     * Holds the same List object the Builder filled in addCustomView, so views added to that
     * Builder after create() also appear here. Null, not empty, when no custom view was ever
     * added.
     */
    public List<CustomViewItem> customViewList;
    /**
     * Null unless setLoadingView ran. It is stored independently of disableLoadingView, which can
     * only be set together with loginClicker.
     */
    public View loadingView;

    /**
     * False unless setSwitchHidden(true) was called; the switch text, color, size and offsets are
     * kept whatever this flag is.
     */
    public boolean isSwitchHidden() {
        return switchHidden;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    /**
     * Returns Integer.MIN_VALUE when setSwitchTextSize was never called, a value no real text size
     * takes.
     */
    public int getSwitchTextSize() {
        return switchTextSize;
    }

    /**
     * Null unless setSwitchClicker ran; the Builder supplies no default listener.
     */
    public View.OnClickListener getSwitchClicker() {
        return switchClicker;
    }

    public String getCheckboxDrawable() {
        return checkboxDrawable;
    }

    /**
     * Each of the four switch offsets starts at Integer.MIN_VALUE and changes only through a
     * non-null argument to setSwitchOffset, so any one of them may still hold that value while the
     * others are set.
     */
    public int getSwitchOffsetX() {
        return switchOffsetX;
    }

    public int getSwitchOffsetY() {
        return switchOffsetY;
    }

    public int getSwitchOffsetRightX() {
        return switchOffsetRightX;
    }

    public int getSwitchOffsetBottomY() {
        return switchOffsetBottomY;
    }

    /**
     * May return null. It returns the shared list itself, so adding to it here also changes the
     * Builder's list.
     */
    public List<CustomViewItem> getCustomViewList() {
        return customViewList;
    }

    public View getLoadingView() {
        return loadingView;
    }

    /**
     * False by default. Only setShowDialog changes it, and the dialog size, dim amount, gravity
     * and offsets are stored whether or not it is true.
     */
    public boolean isDialog() {
        return isDialog;
    }

    /**
     * Integer.MIN_VALUE unless setDialogSize received a non-null width. The same applies to the
     * height getter below.
     */
    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    /**
     * Defaults to 0.3. setDialogDimAmount stores any float without a range check, so values below
     * 0 or above 1 pass through unchanged.
     */
    public float getDialogDimAmount() {
        return dialogDimAmount;
    }

    /**
     * Defaults to Gravity.CENTER from android.view.Gravity. setDialogGravity accepts any int,
     * including combined gravity flags, without checking it.
     */
    public int getDialogGravity() {
        return dialogGravity;
    }

    /**
     * Dialog offsets default to 0, not to the Integer.MIN_VALUE used for the per-view offsets, so
     * an unset dialog offset cannot be told apart from an explicit 0.
     */
    public int getDialogOffsetX() {
        return dialogOffsetX;
    }

    public int getDialogOffsetY() {
        return dialogOffsetY;
    }

    public boolean isDialog;
    public int dialogWidth;
    public int dialogHeight;
    public float dialogDimAmount;
    public int dialogGravity;
    public int dialogOffsetX;
    public int dialogOffsetY;
    /**
     * Three single listeners: the first app privacy entry, the second, and the operator entry.
     * Each is null unless its setter ran. This class keeps no link between them and
     * appPrivacyClickerList.
     */
    public PrivacyClickListener appPrivacyOneClicker;
    public PrivacyClickListener appPrivacyTwoClicker;
    public PrivacyClickListener operatorPrivacyClicker;
    /**
     * Can only be set together with operatorPrivacyClicker in setOperatorPrivacyClicker. To change
     * the flag, a caller must pass the listener again, or it is overwritten.
     */
    public boolean showByApp;
    /**
     * A boxed Integer, so null means not set; the Builder gives it no default. statusBarColor, by
     * contrast, starts as a color resource id.
     */
    public Integer navigationBarColor;
    public Integer navigationBarDividerColor;
    /**
     * loginClicker and disableLoadingView come from the single setter setLoginClicker.
     * disableLoadingView stays false unless that call passes true.
     */
    public View.OnClickListener loginClicker;
    public boolean disableLoadingView;
    /**
     * The toast settings are boxed so that null differs from 0. toastDuration, toastXOffset and
     * toastYOffset start at 0, while toastGravity and both margins start null.
     */
    public Integer toastDuration;
    public Integer toastGravity;
    public Integer toastXOffset;
    public Integer toastYOffset;
    public Float toastHorizontalMargin;
    public Float toastVerticalMargin;
    /**
     * Defaults to a short prompt text. setUncheckToastText assigns without a null check, so
     * passing null clears it.
     */
    public CharSequence uncheckToastText;

    /**
     * Null unless setNavigationBarDividerColor received a value. Unboxing the result without a
     * null check would throw NullPointerException.
     */
    public Integer getNavigationBarDividerColor() {
        return navigationBarDividerColor;
    }

    /**
     * True only when setLoginClicker was called with true as its second argument.
     */
    public boolean isDisableLoadingView() {
        return disableLoadingView;
    }

    /**
     * 0 by default, but null if setToastDuration(null) was called. Unboxing it into an int without
     * a check would then throw NullPointerException.
     */
    public Integer getToastDuration() {
        return toastDuration;
    }

    /**
     * Null unless setToastGravity ran with a non-null gravity. That same call also overwrites both
     * toast offsets, even with null.
     */
    public Integer getToastGravity() {
        return toastGravity;
    }

    public Integer getToastXOffset() {
        return toastXOffset;
    }

    public Integer getToastYOffset() {
        return toastYOffset;
    }

    /**
     * Both margins stay null until setToastMargin runs, which sets the pair together.
     */
    public Float getToastHorizontalMargin() {
        return toastHorizontalMargin;
    }

    public Float getToastVerticalMargin() {
        return toastVerticalMargin;
    }

    public CharSequence getUncheckToastText() {
        return uncheckToastText;
    }

    public View.OnClickListener getLoginClicker() {
        return loginClicker;
    }

    /**
     * Reflects the second argument of the last setOperatorPrivacyClicker call, or false if it was
     * never called.
     */
    public boolean isShowByApp() {
        return showByApp;
    }

    public PrivacyClickListener getAppPrivacyOneClicker() {
        return appPrivacyOneClicker;
    }

    public PrivacyClickListener getAppPrivacyTwoClicker() {
        return appPrivacyTwoClicker;
    }

    public PrivacyClickListener getOperatorPrivacyClicker() {
        return operatorPrivacyClicker;
    }

    /**
     * Copies each Builder field by plain assignment. Drawables, Views, listeners, both arrays and
     * the custom-view list are therefore shared with the Builder, not copied. Strings and boxed
     * numbers are immutable, so sharing them has no visible effect. Each line reads one Builder
     * field and writes one field here, so the order of the lines does not matter. The constructor
     * is public, so a Builder can be passed directly without create(). A null Builder throws
     * NullPointerException on the first read.
     */
    public AuthUIConfig(Builder builder) {
        statusBarColor = builder.statusBarColor;
        statusBarLight = builder.statusBarLight;
        backgroundImgDrawable = builder.backgroundImgDrawable;
        backgroundImgPath = builder.backgroundImgPath;
        backgroundColor = builder.backgroundColor;
        navText = builder.navText;
        navTextSize = builder.navTextSize;
        navColor = builder.navColor;
        navTextColor = builder.navTextColor;
        navBackImgPath = builder.navBackImgPath;
        navBackImgDrawable = builder.navBackImgDrawable;
        navBackHidden = builder.navBackHidden;
        navBackWidth = builder.navBackWidth;
        navBackHeight = builder.navBackHeight;
        navBackOffsetX = builder.navBackOffsetX;
        navBackOffsetY = builder.navBackOffsetY;
        navBackOffsetRightX = builder.navBackOffsetRightX;
        navBackOffsetBottomY = builder.navBackOffsetBottomY;
        navHidden = builder.navHidden;
        navTransparent = builder.navTransparent;
        logoImgPath = builder.logoImgPath;
        logoImgDrawable = builder.logoImgDrawable;
        logoHidden = builder.logoHidden;
        logoPaddingTop = builder.logoPaddingTop;
        logoPaddingBottom = builder.logoPaddingBottom;
        logoWidth = builder.logoWidth;
        logoHeight = builder.logoHeight;
        logoOffsetX = builder.logoOffsetX;
        logoOffsetY = builder.logoOffsetY;
        logoOffsetRightX = builder.logoOffsetRightX;
        logoOffsetBottomY = builder.logoOffsetBottomY;
        numberColor = builder.numberColor;
        // The Builder calls this value numberTextSize, but here it is stored as numberSize and
        // read through getNumberSize().
        numberSize = builder.numberTextSize;
        numberWidth = builder.numberWidth;
        numberHeight = builder.numberHeight;
        numberOffsetX = builder.numberOffsetX;
        numberOffsetY = builder.numberOffsetY;
        numberOffsetRightX = builder.numberOffsetRightX;
        numberOffsetBottomY = builder.numberOffsetBottomY;
        sloganTextColor = builder.sloganTextColor;
        // The same renaming happens here: Builder.sloganTextSize becomes sloganSize.
        sloganSize = builder.sloganTextSize;
        sloganOffsetX = builder.sloganOffsetX;
        sloganOffsetY = builder.sloganOffsetY;
        sloganOffsetRightX = builder.sloganOffsetRightX;
        sloganOffsetBottomY = builder.sloganOffsetBottomY;
        logBtnText = builder.logBtnText;
        logBtnTextColor = builder.logBtnTextColor;
        logBtnTextSize = builder.logBtnTextSize;
        logBtnWidth = builder.logBtnWidth;
        logBtnHeight = builder.logBtnHeight;
        logBtnBackgroundPath = builder.logBtnBackgroundPath;
        logBtnBackgroundDrawable = builder.logBtnBackgroundDrawable;
        logBtnOffsetX = builder.logBtnOffsetX;
        logBtnOffsetY = builder.logBtnOffsetY;
        logBtnOffsetRightX = builder.logBtnOffsetRightX;
        logBtnOffsetBottomY = builder.logBtnOffsetBottomY;
        privacyOneName = builder.privacyOneName;
        privacyOneUrl = builder.privacyOneUrl;
        privacyTwoName = builder.privacyTwoName;
        privacyTwoUrl = builder.privacyTwoUrl;
        baseColor = builder.baseColor;
        privacyColor = builder.privacyColor;
        privacyOffsetX = builder.privacyOffsetX;
        privacyOffsetY = builder.privacyOffsetY;
        privacyOffsetRightX = builder.privacyOffsetRightX;
        privacyOffsetBottomY = builder.privacyOffsetBottomY;
        checkboxHidden = builder.checkboxHidden;
        checkboxChecked = builder.checkboxChecked;
        checkboxCenter = builder.checkboxCenter;
        privacyGravityLeft = builder.privacyGravityLeft;
        privacyTextSize = builder.privacyTextSize;
        firstDecorator = builder.firstDecorator;
        secondDecorator = builder.secondDecorator;
        thirdDecorator = builder.thirdDecorator;
        fourthDecorator = builder.fourthDecorator;
        appPrivacyList = builder.appPrivacyList;
        appPrivacyClickerList = builder.appPrivacyClickerList;
        commonDecorator = builder.commonDecorator;
        switchHidden = builder.switchHidden;
        switchText = builder.switchText;
        switchTextColor = builder.switchTextColor;
        switchTextSize = builder.switchTextSize;
        switchClicker = builder.switchClicker;
        checkboxDrawable = builder.checkboxDrawable;
        switchOffsetX = builder.switchOffsetX;
        switchOffsetY = builder.switchOffsetY;
        switchOffsetRightX = builder.switchOffsetRightX;
        switchOffsetBottomY = builder.switchOffsetBottomY;
        // This copies the reference, not the list; see getCustomViewList for what sharing it
        // means.
        customViewList = builder.customViewList;
        loadingView = builder.loadingView;
        isDialog = builder.isDialog;
        dialogWidth = builder.dialogWidth;
        dialogHeight = builder.dialogHeight;
        dialogDimAmount = builder.dialogDimAmount;
        dialogGravity = builder.dialogGravity;
        dialogOffsetX = builder.dialogOffsetX;
        dialogOffsetY = builder.dialogOffsetY;
        appPrivacyOneClicker = builder.appPrivacyOneClicker;
        appPrivacyTwoClicker = builder.appPrivacyTwoClicker;
        operatorPrivacyClicker = builder.operatorPrivacyClicker;
        showByApp = builder.showByApp;
        sloganPaintFlags = builder.sloganPaintFlags;
        navigationBarColor = builder.navigationBarColor;
        navigationBarDividerColor = builder.navigationBarDividerColor;
        loginClicker = builder.loginClicker;
        disableLoadingView = builder.disableLoadingView;
        toastDuration = builder.toastDuration;
        toastGravity = builder.toastGravity;
        toastXOffset = builder.toastXOffset;
        toastYOffset = builder.toastYOffset;
        toastHorizontalMargin = builder.toastHorizontalMargin;
        toastVerticalMargin = builder.toastVerticalMargin;
        uncheckToastText = builder.uncheckToastText;
    }

    /**
     * 构建类
     */
    public static class Builder {

        /**
         * The default is a color resource id from this module's R class, not an ARGB value, and
         * the same is true of the other R.color defaults below. Setters store whatever int they
         * receive, so these fields may hold either form, and nothing here tells them apart.
         */
        public int statusBarColor = R.color.translucent;

        /**
         * statusBarLight starts false.
         */
        public boolean statusBarLight = false;
        public Drawable backgroundImgDrawable;
        public String backgroundImgPath;
        /**
         * Default title text and size. The 20 is a plain number; its unit is decided where the
         * value is applied.
         */
        public String navText = "欢迎登录";
        public int navTextSize = 20;
        public int navColor = R.color.nav_bg;
        public int navTextColor = R.color.white;
        /**
         * The image defaults here, and for the logo, login button and checkbox, are names given as
         * strings. The matching Drawable fields default to null.
         */
        public String navBackImgPath = "linkaccount_back";
        public Drawable navBackImgDrawable;
        /**
         * Integer.MIN_VALUE means not set, here and in the many sizes and offsets below. It lies
         * far outside real pixel values, so it never collides with a genuine 0 or a negative
         * offset such as -20 that a caller passes.
         */
        public int navBackWidth = Integer.MIN_VALUE;
        public int navBackHeight = Integer.MIN_VALUE;
        public boolean navBackHidden = false;
        public int navBackOffsetX = Integer.MIN_VALUE;
        public int navBackOffsetY = Integer.MIN_VALUE;
        public int navBackOffsetRightX = Integer.MIN_VALUE;
        public int navBackOffsetBottomY = Integer.MIN_VALUE;
        public boolean navHidden = false;
        public boolean navTransparent = false;
        public int backgroundColor = R.color.white_bg;
        public String logoImgPath = "linkaccount_logo";
        public Drawable logoImgDrawable;
        public boolean logoHidden = false;
        public int logoPaddingTop = Integer.MIN_VALUE;
        public int logoPaddingBottom = Integer.MIN_VALUE;
        /**
         * Unlike most sizes here, logo width and height have no initializer and default to 0. An
         * unset size and an explicit 0 therefore look the same to a reader.
         */
        public int logoWidth;
        public int logoHeight;
        public int logoOffsetX = Integer.MIN_VALUE;
        public int logoOffsetY = Integer.MIN_VALUE;
        public int logoOffsetRightX = Integer.MIN_VALUE;
        public int logoOffsetBottomY = Integer.MIN_VALUE;
        public int numberColor = R.color.black;

        public int numberTextSize = Integer.MIN_VALUE;
        /**
         * Number width and height also default to 0, while numberTextSize uses the
         * Integer.MIN_VALUE marker.
         */
        public int numberWidth;
        public int numberHeight;
        public int numberOffsetX = Integer.MIN_VALUE;
        public int numberOffsetY = Integer.MIN_VALUE;
        public int numberOffsetRightX = Integer.MIN_VALUE;
        public int numberOffsetBottomY = Integer.MIN_VALUE;
        public int sloganTextColor = R.color.slogan;
        public int sloganTextSize = Integer.MIN_VALUE;
        public int sloganOffsetX = Integer.MIN_VALUE;
        public int sloganOffsetY = Integer.MIN_VALUE;
        public int sloganOffsetRightX = Integer.MIN_VALUE;
        public int sloganOffsetBottomY = Integer.MIN_VALUE;
        public String logBtnText = "一键登录";
        public int logBtnTextColor = R.color.white;
        public int logBtnTextSize = Integer.MIN_VALUE;
        public int logBtnWidth = Integer.MIN_VALUE;
        public int logBtnHeight = Integer.MIN_VALUE;
        public String logBtnBackgroundPath = "linkaccount_login";
        public Drawable logBtnBackgroundDrawable;
        public int logBtnOffsetX = Integer.MIN_VALUE;
        public int logBtnOffsetY = Integer.MIN_VALUE;
        public int logBtnOffsetRightX = Integer.MIN_VALUE;
        public int logBtnOffsetBottomY = Integer.MIN_VALUE;
        /**
         * The privacy name and url fields default to empty strings rather than null.
         * setAppPrivacyOne and setAppPrivacyTwo do not reject null, however, so a later call can
         * still leave null here.
         */
        public String privacyOneName = "";
        public String privacyOneUrl = "";
        public String privacyTwoName = "";
        public String privacyTwoUrl = "";
        public int baseColor = R.color.privacy_base_color;
        public int privacyColor = R.color.privacy_color;
        public int privacyOffsetX = Integer.MIN_VALUE;
        public int privacyOffsetY = Integer.MIN_VALUE;
        public int privacyOffsetRightX = Integer.MIN_VALUE;
        public int privacyOffsetBottomY = Integer.MIN_VALUE;
        /**
         * These four booleans have no initializer, so checkboxHidden, checkboxChecked,
         * privacyGravityLeft and checkboxCenter all start false.
         */
        public boolean checkboxHidden;
        public boolean checkboxChecked;
        public boolean privacyGravityLeft;
        public boolean checkboxCenter;
        public int privacyTextSize = Integer.MIN_VALUE;
        /**
         * Default decorator texts. fourthDecorator alone has no default and stays null.
         */
        public String firstDecorator = "同意";
        public String secondDecorator = "、";
        public String thirdDecorator = "、";
        public String fourthDecorator;
        /**
         * Both arrays start null, not empty; each becomes non-null only through its own varargs
         * setter.
         */
        public String[] appPrivacyList;
        public PrivacyClickListener[] appPrivacyClickerList;
        public String commonDecorator = "、";
        public String checkboxDrawable = "linkaccount_check";
        public boolean switchHidden = false;
        public String switchText = "切换其它登录方式";
        public int switchTextColor = R.color.switch_text_color;
        public int switchTextSize = Integer.MIN_VALUE;
        public int switchOffsetX = Integer.MIN_VALUE;
        public int switchOffsetY = Integer.MIN_VALUE;
        public int switchOffsetRightX = Integer.MIN_VALUE;
        public int switchOffsetBottomY = Integer.MIN_VALUE;
        public View.OnClickListener switchClicker;
        /**
         * Null until the first addCustomView call creates the list.
         */
        public List<CustomViewItem> customViewList;
        public View loadingView;
        public boolean isDialog;
        public int dialogWidth = Integer.MIN_VALUE;
        public int dialogHeight = Integer.MIN_VALUE;
        /**
         * Default dim amount of 0.3, as a float literal.
         */
        public float dialogDimAmount = 0.3F;
        public int dialogGravity = Gravity.CENTER;
        /**
         * The dialog offsets start at 0, not Integer.MIN_VALUE; setDialogOffset only replaces the
         * ones passed non-null.
         */
        public int dialogOffsetX = 0;
        public int dialogOffsetY = 0;
        public PrivacyClickListener appPrivacyOneClicker;
        public PrivacyClickListener appPrivacyTwoClicker;
        public PrivacyClickListener operatorPrivacyClicker;
        public boolean showByApp = false;
        /**
         * The boxed Integer fields from here on have no initializer and start null.
         */
        public Integer sloganPaintFlags;
        public Integer navigationBarColor;
        public Integer navigationBarDividerColor;
        public View.OnClickListener loginClicker;
        public boolean disableLoadingView = false;
        /**
         * toastDuration and the two toast offsets start at boxed 0; toastGravity and the margins
         * start null.
         */
        public Integer toastDuration = 0;
        public Integer toastGravity;
        public Integer toastXOffset = 0;
        public Integer toastYOffset = 0;
        public Float toastHorizontalMargin;
        public Float toastVerticalMargin;
        public CharSequence uncheckToastText = "请先同意条款";

        /**
         * All defaults come from the field initializers, so every new Builder starts from the same
         * values and this constructor has nothing to do.
         */
        public Builder() {
        }

        /**
         * Stores the int as given, replacing the resource-id default. There is no check on whether
         * a resource id or a color value was passed.
         */
        public Builder setStatusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder setStatusBarLight(boolean isLight) {
            this.statusBarLight = isLight;
            return this;
        }

        public Builder setBackgroundImgDrawable(Drawable drawable) {
            this.backgroundImgDrawable = drawable;
            return this;
        }

        public Builder setBackgroundImgPath(String path) {
            this.backgroundImgPath = path;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }


        public Builder setNavText(String text) {
            this.navText = text;
            return this;
        }

        public Builder setNavTextSize(int size) {
            this.navTextSize = size;
            return this;
        }

        public Builder setNavColor(int color) {
            this.navColor = color;
            return this;
        }

        public Builder setNavTextColor(int color) {
            this.navTextColor = color;
            return this;
        }

        public Builder setNavBackImgPath(String path) {
            this.navBackImgPath = path;
            return this;
        }

        public Builder setNavBackImgDrawable(Drawable drawable) {
            this.navBackImgDrawable = drawable;
            return this;
        }

        /**
         * Stores the width as given, including 0 or negatives. The Integer.MIN_VALUE default
         * remains only if this setter is never called.
         */
        public Builder setNavBackWidh(int width) {
            this.navBackWidth = width;
            return this;
        }

        public Builder setNavBackHeight(int height) {
            this.navBackHeight = height;
            return this;
        }

        public Builder setNavBackHidden(boolean hidden) {
            this.navBackHidden = hidden;
            return this;
        }

        /**
         * Each non-null argument replaces one offset, and each null leaves the current value. For
         * example, setNavBackOffset(16, null, null, null) sets navBackOffsetX to 16 and leaves the
         * other three at Integer.MIN_VALUE. Because null means leave unchanged, the only way to
         * reset an offset is to pass Integer.MIN_VALUE explicitly.
         */
        public Builder setNavBackOffset(Integer leftX, Integer topY, Integer rightX, Integer bottomY) {
            if (leftX != null) {
                this.navBackOffsetX = leftX;
            }

            if (topY != null) {
                this.navBackOffsetY = topY;
            }

            if (rightX != null) {
                this.navBackOffsetRightX = rightX;
            }

            if (bottomY != null) {
                this.navBackOffsetBottomY = bottomY;
            }

            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            this.navHidden = hidden;
            return this;
        }

        public Builder setNavTransparent(boolean transparent) {
            this.navTransparent = transparent;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            this.logoImgPath = path;
            return this;
        }

        public Builder setLogoImgDrawable(Drawable drawable) {
            this.logoImgDrawable = drawable;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            this.logoHidden = hidden;
            return this;
        }

        public Builder setLogoPaddingTop(int padding) {
            this.logoPaddingTop = padding;
            return this;
        }

        public Builder setLogoPaddingBottom(int padding) {
            this.logoPaddingBottom = padding;
            return this;
        }

        public Builder setLogoWidth(int width) {
            this.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            this.logoHeight = height;
            return this;
        }

        /**
         * The same null-skipping pattern. setLogoOffset(null, 40, null, null) changes only
         * logoOffsetY to 40. A later setLogoOffset(10, null, null, null) then sets logoOffsetX to
         * 10 and keeps that 40, so separate calls add up instead of resetting each other.
         */
        public Builder setLogoOffset(Integer leftX, Integer topY, Integer rightX, Integer bottomY) {
            if (leftX != null) {
                this.logoOffsetX = leftX;
            }

            if (topY != null) {
                this.logoOffsetY = topY;
            }

            if (rightX != null) {
                this.logoOffsetRightX = rightX;
            }

            if (bottomY != null) {
                this.logoOffsetBottomY = bottomY;
            }

            return this;
        }

        public Builder setNumberColor(int color) {
            this.numberColor = color;
            return this;
        }

        public Builder setNumberTextSize(int size) {
            this.numberTextSize = size;
            return this;
        }

        public Builder setNumberWidth(int width) {
            this.numberWidth = width;
            return this;
        }

        public Builder setNumberHeight(int height) {
            this.numberHeight = height;
            return this;
        }

        /**
         * Null-skipping like the other offset setters. Passing all four nulls leaves the number
         * offsets unchanged and still returns the Builder.
         */
        public Builder setNumberOffset(Integer leftX, Integer topY, Integer rightX, Integer bottomY) {
            if (leftX != null) {
                this.numberOffsetX = leftX;
            }

            if (topY != null) {
                this.numberOffsetY = topY;
            }

            if (rightX != null) {
                this.numberOffsetRightX = rightX;
            }

            if (bottomY != null) {
                this.numberOffsetBottomY = bottomY;
            }

            return this;
        }

        public Builder setSloganTextColor(int color) {
            this.sloganTextColor = color;
            return this;
        }

        public Builder setSloganTextSize(int size) {
            this.sloganTextSize = size;
            return this;
        }

        /**
         * Slogan offsets follow the same rule: only non-null arguments are applied, and the rest
         * keep their earlier or default values.
         */
        public Builder setSloganOffset(Integer leftX, Integer topY, Integer rightX, Integer bottomY) {
            if (leftX != null) {
                this.sloganOffsetX = leftX;
            }

            if (topY != null) {
                this.sloganOffsetY = topY;
            }

            if (rightX != null) {
                this.sloganOffsetRightX = rightX;
            }

            if (bottomY != null) {
                this.sloganOffsetBottomY = bottomY;
            }

            return this;
        }


        public Builder setLogBtnText(String text) {
            this.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            this.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            this.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            this.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            this.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            this.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            this.logBtnBackgroundDrawable = drawable;
            return this;
        }

        /**
         * Login button offsets. Passing both leftX and rightX, or both topY and bottomY, stores
         * both values; this class does not decide which one wins.
         */
        public Builder setLogBtnOffset(Integer leftX, Integer topY, Integer rightX, Integer bottomY) {
            if (leftX != null) {
                this.logBtnOffsetX = leftX;
            }

            if (topY != null) {
                this.logBtnOffsetY = topY;
            }

            if (rightX != null) {
                this.logBtnOffsetRightX = rightX;
            }

            if (bottomY != null) {
                this.logBtnOffsetBottomY = bottomY;
            }

            return this;
        }

        /**
         * Sets name and url together, with no null check. Passing null replaces the empty-string
         * defaults with null.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            this.privacyOneName = name;
            this.privacyOneUrl = url;
            return this;
        }

        /**
         * Same as setAppPrivacyOne, for the second entry; both values are overwritten on every
         * call.
         */
        public Builder setAppPrivacyTwo(String name, String url) {
            this.privacyTwoName = name;
            this.privacyTwoUrl = url;
            return this;
        }

        /**
         * Sets the base text color and the term color in one call. Both are primitive ints, so a
         * caller cannot change one and keep the other without passing the current value again.
         */
        public Builder setAppPrivacyColor(int baseColor, int color) {
            this.baseColor = baseColor;
            this.privacyColor = color;
            return this;
        }

        /**
         * Privacy block offsets; null skips that side, exactly as in the other offset setters.
         */
        public Builder setPrivacyOffset(Integer leftX, Integer topY, Integer rightX, Integer bottomY) {
            if (leftX != null) {
                this.privacyOffsetX = leftX;
            }

            if (topY != null) {
                this.privacyOffsetY = topY;
            }

            if (rightX != null) {
                this.privacyOffsetRightX = rightX;
            }

            if (bottomY != null) {
                this.privacyOffsetBottomY = bottomY;
            }

            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            this.checkboxHidden = hidden;
            return this;
        }

        public Builder setCheckboxChecked(boolean checked) {
            this.checkboxChecked = checked;
            return this;
        }

        public Builder setPrivacyGravityLeft(boolean left) {
            this.privacyGravityLeft = left;
            return this;
        }

        public Builder setCheckboxCenter(boolean center) {
            this.checkboxCenter = center;
            return this;
        }

        /**
         * Stores the size as given; without this call the value stays Integer.MIN_VALUE.
         */
        public Builder setPrivacyTextSize(int size) {
            this.privacyTextSize = size;
            return this;
        }

        /**
         * Applies only the non-null texts. setPrivacyDecorator(null, null, null, "x") sets
         * fourthDecorator to "x" and keeps the first three defaults. An empty string is non-null,
         * so it does replace a default.
         */
        public Builder setPrivacyDecorator(String first, String second, String third, String fourth) {
            if (first != null) {
                this.firstDecorator = first;
            }

            if (second != null) {
                this.secondDecorator = second;
            }

            if (third != null) {
                this.thirdDecorator = third;
            }

            if (fourth != null) {
                this.fourthDecorator = fourth;
            }

            return this;
        }

        /**
         * Unlike setPrivacyDecorator, this assigns without a null check, so null replaces the
         * default separator.
         */
        public Builder setCommonDecorator(String decorator) {
            this.commonDecorator = decorator;
            return this;
        }

        /**
         * Stores a name string, not a Drawable. A null argument replaces the "linkaccount_check"
         * default.
         */
        public Builder setCheckboxDrawable(String path) {
            this.checkboxDrawable = path;
            return this;
        }

        public Builder setSwitchHidden(boolean hidden) {
            this.switchHidden = hidden;
            return this;
        }

        public Builder setSwitchText(String text) {
            this.switchText = text;
            return this;
        }

        public Builder setSwitchTextColor(int color) {
            this.switchTextColor = color;
            return this;
        }

        public Builder setSwitchTextSize(int size) {
            this.switchTextSize = size;
            return this;
        }

        /**
         * Switch button offsets, applied only for non-null arguments. See the getter notes for how
         * unset sides read.
         */
        public Builder setSwitchOffset(Integer leftX, Integer topY, Integer rightX, Integer bottomY) {
            if (leftX != null) {
                this.switchOffsetX = leftX;
            }

            if (topY != null) {
                this.switchOffsetY = topY;
            }

            if (rightX != null) {
                this.switchOffsetRightX = rightX;
            }

            if (bottomY != null) {
                this.switchOffsetBottomY = bottomY;
            }

            return this;
        }

        public Builder setSwitchClicker(View.OnClickListener clicker) {
            this.switchClicker = clicker;
            return this;
        }

        /**
         * Creates the list on the first call, then appends one CustomViewItem per call, in call
         * order. There is no duplicate check, so calling twice with the same view adds two items.
         * The list object belongs to this Builder and is handed, not copied, to every config that
         * create() returns.
         */
        public Builder addCustomView(View view, View.OnClickListener clicker) {
            if (this.customViewList == null) {
                this.customViewList = new ArrayList<>();
            }

            CustomViewItem viewItem = new CustomViewItem();
            viewItem.setView(view);
            viewItem.setClickListener(clicker);
            this.customViewList.add(viewItem);
            return this;
        }

        /**
         * Replaces any earlier loading view. A null argument clears it back to the null default.
         */
        public Builder setLoadingView(View view) {
            this.loadingView = view;
            return this;
        }

        /**
         * Only sets the flag; the dialog size, dim, gravity and offsets are configured by their
         * own setters, in any order.
         */
        public Builder setShowDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        /**
         * Null-skipping like the offset setters. setDialogSize(600, null) sets the width to 600
         * and keeps the height at Integer.MIN_VALUE unless it was set before.
         */
        public Builder setDialogSize(Integer width, Integer height) {
            if (width != null) {
                this.dialogWidth = width;
            }

            if (height != null) {
                this.dialogHeight = height;
            }

            return this;
        }

        /**
         * No range check; the float is stored as given.
         */
        public Builder setDialogDimAmount(float amount) {
            this.dialogDimAmount = amount;
            return this;
        }

        /**
         * Any int is accepted, including Gravity flags combined with |, for example Gravity.BOTTOM
         * | Gravity.CENTER_HORIZONTAL.
         */
        public Builder setDialogGravity(int gravity) {
            this.dialogGravity = gravity;
            return this;
        }

        /**
         * Null arguments keep the current offsets, which start at 0. setDialogOffset(null, 30)
         * therefore gives offsets 0 and 30.
         */
        public Builder setDialogOffset(Integer offsetX, Integer offsetY) {
            if (offsetX != null) {
                this.dialogOffsetX = offsetX;
            }

            if (offsetY != null) {
                this.dialogOffsetY = offsetY;
            }

            return this;
        }

        /**
         * Takes a boxed Integer, so passing null resets the field to not set.
         */
        public Builder setNavigationBarColor(Integer navigationBarColor) {
            this.navigationBarColor = navigationBarColor;
            return this;
        }

        public Builder setNavigationBarDividerColor(Integer navigationBarDividerColor) {
            this.navigationBarDividerColor = navigationBarDividerColor;
            return this;
        }

        /**
         * With no arguments this stores an empty array, not null. With an existing String[] it
         * stores that same array, so later writes into it affect every config built from this
         * Builder.
         */
        public Builder setAppPrivacyList(String... appPrivacyList) {
            this.appPrivacyList = appPrivacyList;
            return this;
        }

        /**
         * Returns void, so it ends a call chain. Varargs rules apply as in setAppPrivacyList: no
         * arguments gives an empty array.
         */
        public void setAppPrivacyClickerList(PrivacyClickListener... listeners) {
            this.appPrivacyClickerList = listeners;
        }

        public Builder setAppPrivacyOneClicker(PrivacyClickListener appPrivacyOneClicker) {
            this.appPrivacyOneClicker = appPrivacyOneClicker;
            return this;
        }

        public Builder setAppPrivacyTwoClicker(PrivacyClickListener appPrivacyTwoClicker) {
            this.appPrivacyTwoClicker = appPrivacyTwoClicker;
            return this;
        }

        /**
         * Returns void, and it always writes both fields. Passing a null clicker clears any
         * earlier listener even when only showByApp was meant to change.
         */
        public void setOperatorPrivacyClicker(PrivacyClickListener clicker, boolean showByApp) {
            this.operatorPrivacyClicker = clicker;
            this.showByApp = showByApp;
        }

        /**
         * The boxed value is stored as given; null clears earlier flags.
         */
        public Builder setSloganPaintFlags(Integer sloganPaintFlags) {
            this.sloganPaintFlags = sloganPaintFlags;
            return this;
        }

        /**
         * Always writes both fields. setLoginClicker(listener, false) keeps the loading view
         * enabled, while passing true sets disableLoadingView.
         */
        public Builder setLoginClicker(View.OnClickListener loginClicker, boolean disableLoadingView) {
            this.loginClicker = loginClicker;
            this.disableLoadingView = disableLoadingView;
            return this;
        }

        /**
         * Passing null replaces the default of 0 with null, which the getter then returns.
         */
        public Builder setToastDuration(Integer toastDuration) {
            this.toastDuration = toastDuration;
            return this;
        }

        /**
         * Assigns all three without null checks, unlike the offset setters.
         * setToastGravity(Gravity.TOP, null, null) leaves both toast offsets null, not at their
         * default of 0.
         */
        public Builder setToastGravity(Integer toastGravity, Integer toastXOffset, Integer toastYOffset) {
            this.toastGravity = toastGravity;
            this.toastXOffset = toastXOffset;
            this.toastYOffset = toastYOffset;
            return this;
        }

        /**
         * Both margins are assigned as given, so null for one clears it even when only the other
         * was meant.
         */
        public Builder setToastMargin(Float toastHorizontalMargin, Float toastVerticalMargin) {
            this.toastHorizontalMargin = toastHorizontalMargin;
            this.toastVerticalMargin = toastVerticalMargin;
            return this;
        }

        /**
         * No null check; passing null clears the default prompt.
         */
        public Builder setUncheckToastText(CharSequence toastText) {
            this.uncheckToastText = toastText;
            return this;
        }

        /**
         * 创建授权页配置
         */
        public AuthUIConfig create() {
            // Builds a new config from the Builder's current values on each call. Two configs made
            // from one Builder share its custom-view list, arrays, Views and listeners, so a view
            // added between two create() calls appears in both.
            return new AuthUIConfig(this);
        }
    }

    /**
     * The getters below return fields exactly as stored. Int sizes and offsets may return the
     * Integer.MIN_VALUE marker, and boxed values may return null.
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    /**
     * Returns 20 unless setNavTextSize was called.
     */
    public int getNavTextSize() {
        return navTextSize;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavColor() {
        return navColor;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public String getNavBackImgPath() {
        return navBackImgPath;
    }

    public Drawable getNavBackImgDrawable() {
        return navBackImgDrawable;
    }

    /**
     * Integer.MIN_VALUE unless setNavBackWidh was called, and the height getter below works the
     * same way with setNavBackHeight.
     */
    public int getNavBackWidth() {
        return navBackWidth;
    }

    public int getNavBackHeight() {
        return navBackHeight;
    }

    public boolean isNavBackHidden() {
        return navBackHidden;
    }

    public boolean isNavHidden() {
        return navHidden;
    }

    public boolean isNavTransparent() {
        return navTransparent;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public Drawable getLogoImgDrawable() {
        return logoImgDrawable;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    /**
     * Both logo paddings default to Integer.MIN_VALUE, unlike the logo width and height, which
     * default to 0.
     */
    public int getLogoPaddingTop() {
        return logoPaddingTop;
    }

    public int getLogoPaddingBottom() {
        return logoPaddingBottom;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from an explicit 0.
     */
    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoOffsetRightX() {
        return logoOffsetRightX;
    }

    public int getLogoOffsetBottomY() {
        return logoOffsetBottomY;
    }

    public int getNumberColor() {
        return numberColor;
    }

    /**
     * Holds the value passed to Builder.setNumberTextSize.
     */
    public int getNumberSize() {
        return numberSize;
    }

    public int getNumberWidth() {
        return numberWidth;
    }

    public int getNumberHeight() {
        return numberHeight;
    }

    public int getNumberOffsetRightX() {
        return numberOffsetRightX;
    }

    public int getNumberOffsetBottomY() {
        return numberOffsetBottomY;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    /**
     * Holds the value passed to Builder.setSloganTextSize; it is Integer.MIN_VALUE if that setter
     * was never called.
     */
    public int getSloganSize() {
        return sloganSize;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    /**
     * The default is the name "linkaccount_login"; the Drawable getter below returns null unless a
     * drawable was set.
     */
    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public Drawable getLogBtnBackgroundDrawable() {
        return logBtnBackgroundDrawable;
    }

    /**
     * An empty string by default, or null if setAppPrivacyOne was passed null.
     */
    public String getPrivacyOneName() {
        return privacyOneName;
    }

    public String getPrivacyOneUrl() {
        return privacyOneUrl;
    }

    public String getPrivacyTwoName() {
        return privacyTwoName;
    }

    public String getPrivacyTwoUrl() {
        return privacyTwoUrl;
    }

    public int getBaseColor() {
        return baseColor;
    }


    public int getPrivacyColor() {
        return privacyColor;
    }


    public boolean isCheckboxHidden() {
        return checkboxHidden;
    }

    public boolean isCheckboxChecked() {
        return checkboxChecked;
    }

    public boolean isPrivacyGravityLeft() {
        return privacyGravityLeft;
    }

    public boolean isCheckboxCenter() {
        return checkboxCenter;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public String getFirstDecorator() {
        return firstDecorator;
    }

    public String getSecondDecorator() {
        return secondDecorator;
    }

    public String getThirdDecorator() {
        return thirdDecorator;
    }

    /**
     * The only decorator with no default; it returns null until setPrivacyDecorator gets a
     * non-null fourth argument.
     */
    public String getFourthDecorator() {
        return fourthDecorator;
    }

    /**
     * Returns the shared separator; it may be null after setCommonDecorator(null).
     */
    public String getCommonDecorator() {
        return commonDecorator;
    }

    /**
     * The logo offsets start at Integer.MIN_VALUE, and only non-null arguments to setLogoOffset
     * change them.
     */
    public int getLogoOffsetX() {
        return logoOffsetX;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getNumberOffsetX() {
        return numberOffsetX;
    }

    public int getNumberOffsetY() {
        return numberOffsetY;
    }

    public int getSloganOffsetX() {
        return sloganOffsetX;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganOffsetRightX() {
        return sloganOffsetRightX;
    }

    public int getSloganOffsetBottomY() {
        return sloganOffsetBottomY;
    }

    public int getLogBtnOffsetX() {
        return logBtnOffsetX;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnOffsetRightX() {
        return logBtnOffsetRightX;
    }

    public int getLogBtnOffsetBottomY() {
        return logBtnOffsetBottomY;
    }

    /**
     * The privacy offsets follow the same Integer.MIN_VALUE default and the same null-skipping
     * setter as the other offsets.
     */
    public int getPrivacyOffsetX() {
        return privacyOffsetX;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetRightX() {
        return privacyOffsetRightX;
    }

    public int getPrivacyOffsetBottomY() {
        return privacyOffsetBottomY;
    }

    /**
     * The back button offsets come from setNavBackOffset and are still Integer.MIN_VALUE for any
     * side never passed non-null.
     */
    public int getNavBackOffsetX() {
        return navBackOffsetX;
    }

    public int getNavBackOffsetY() {
        return navBackOffsetY;
    }

    public int getNavBackOffsetRightX() {
        return navBackOffsetRightX;
    }

    public int getNavBackOffsetBottomY() {
        return navBackOffsetBottomY;
    }

    /**
     * Null unless setSloganPaintFlags received a value. The boxed type lets a reader tell "no
     * flags given" from a flags value of 0.
     */
    public Integer getSloganPaintFlags() {
        return sloganPaintFlags;
    }

    /**
     * Null unless setNavigationBarColor received a value. It has no resource-id default, unlike
     * statusBarColor.
     */
    public Integer getNavigationBarColor() {
        return navigationBarColor;
    }
}
