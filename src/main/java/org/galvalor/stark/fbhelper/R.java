package org.galvalor.stark.fbhelper;

public final class R {
    public static final class attr {
        public static final int indicator = 0x7f010000;
        public static final int indicator_color = 0x7f010001;
    }
    public static final class color {
        public static final int white = 0x7f0a0063;
        public static final int indicator_color = 0x7f0a003f;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class string {
        public static final int app_name = 0x7f070072;
        public static final int union_ad_loading_title = 0x7f070069;
    }
    public static final class styleable {
        public static final int[] AVLoadingIndicatorView = {0x7f010000, 0x7f010001, 0x7f010002};
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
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
        public static final int dialog_root_view = 2131427548;
        public static final int loading_view = 2131427549;
    }
    public static final class layout {
        public static final int loading_activity = 0x7f04000f;
    }
}
