package org.lormetor.notify;

public final class R {
    public static final class style {
        public static final int dialog_Theme = 2131558431;
    }

    public static final class string {
        public static final int app_name = 2131165298;
        public static final int notify_ad_btn_install = 2131165202;
        public static final int union_ad_loading_title = 2131165289;
    }

    public static final class styleable {
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        public static final int[] AVLoadingIndicatorView = new int[]{2130771968, 2130771969, 2130771970};
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }

    public static final class layout {
        public static final int notify_ads_layout = 2130968596;
        public static final int loading_activity = 2130968591;
    }

    public static final class id {
        public static final int BallBeat = 2131427338;
        public static final int BallClipRotate = 2131427339;
        public static final int BallClipRotateMultiple = 2131427340;
        public static final int BallClipRotatePulse = 2131427341;
        public static final int BallGridBeat = 2131427342;
        public static final int BallGridPulse = 2131427343;
        public static final int BallPulse = 2131427344;
        public static final int BallPulseRise = 2131427345;
        public static final int BallPulseSync = 2131427346;
        public static final int BallRotate = 2131427347;
        public static final int BallScale = 2131427348;
        public static final int BallScaleMultiple = 2131427349;
        public static final int BallScaleRipple = 2131427350;
        public static final int BallScaleRippleMultiple = 2131427351;
        public static final int BallSpinFadeLoader = 2131427352;
        public static final int BallTrianglePath = 2131427353;
        public static final int BallZigZag = 2131427354;
        public static final int BallZigZagDeflect = 2131427355;
        public static final int CubeTransition = 2131427356;
        public static final int LineScale = 2131427357;
        public static final int LineScaleParty = 2131427358;
        public static final int LineScalePulseOut = 2131427359;
        public static final int LineScalePulseOutRapid = 2131427360;
        public static final int LineSpinFadeLoader = 2131427361;
        public static final int Pacman = 2131427362;
        public static final int SemiCircleSpin = 2131427363;
        public static final int SquareSpin = 2131427364;
        public static final int TriangleSkewSpin = 2131427365;
        public static final int adchoice = 2131427563;
        public static final int button_install = 2131427546;
        public static final int dialog_root_view = 2131427548;
        public static final int imageView_ad = 2131427562;
        public static final int imageView_banner = 2131427519;
        public static final int imageView_icon = 2131427523;
        public static final int loading_view = 2131427549;
        public static final int root_view = 2131427517;
        public static final int textview_summary = 2131427525;
        public static final int textview_title = 2131427524;
    }

    public static final class drawable {
        public static final int notify_ads_lucky_dialog_ad_corner_bg = 2130837600;
        public static final int notify_ads_lucky_dialog_corner_bg = 2130837601;
        public static final int notify_ads_lucky_icon_ad_mark = 2130837602;
        public static final int notify_ads_ic_launcher_notify = 2130837599;
        public static final int notify_ads_selector_btn_lucky_call_to_action = 2130837603;
    }

    public static final class color {
        public static final int indicator_color = 2131361855;
        public static final int purple = 2131361868;
        public static final int translucent = 2131361874;
        public static final int white = 2131361891;
    }

    public static final class attr {
        public static final int indicator = 2130771968;
        public static final int indicator_color = 2130771969;
    }

}
